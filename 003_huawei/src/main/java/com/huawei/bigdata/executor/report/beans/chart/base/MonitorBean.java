/*
 * Holds a time window, an optional status string and a list of GraphBean charts as one report
 * container. Field-level JAXB access maps each field to the XML element named in its annotation,
 * with the charts wrapped in a charts element that holds one chart element per entry, and the
 * Jackson root name gives JSON the same monitorBean root. Instances are plain mutable holders:
 * constructors and setters store the given references as they are, and nothing checks that endTime
 * comes after startTime.
 */
package com.huawei.bigdata.executor.report.beans.chart.base;

import com.fasterxml.jackson.annotation.JsonRootName;

import com.huawei.bigdata.executor.report.beans.chart.GraphBean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 图表集合
 */
@XmlRootElement(name = "monitorBean")
@JsonRootName("monitorBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorBean {

    /**
     * 起始时间
     */
    @XmlElement(name = "startTime")
    private long startTime;

    /**
     * 结束时间
     */
    @XmlElement(name = "endTime")
    private long endTime;

    /**
     * 执行状态标记, 可空
     */
    @XmlElement(name = "status")
    private String status = null;

    /**
     * 图表集合
     */
    @XmlElementWrapper(name = "charts")
    @XmlElement(name = "chart")
    private List<GraphBean> charts;

    /**
     * MonitorBean缺省构造函数
     */
    public MonitorBean() {
    }

    /**
     * MonitorBean构造函数
     * 
     * @param charts 图表集合
     */
    public MonitorBean(List<GraphBean> charts) {
        // Only charts is set here, so startTime and endTime stay 0 and status stays null until
        // their setters run.
        super();
        this.charts = charts;
    }

    /**
     * MonitorBean构造函数
     * 
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param status 执行状态
     * @param charts 图表集合
     */
    public MonitorBean(long startTime, long endTime, String status, List<GraphBean> charts) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.charts = charts;
    }

    /**
     * @return 返回 startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime
     *            要设置的 startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return 返回 endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime
     *            要设置的 endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return 返回 charts
     */
    public List<GraphBean> getCharts() {
        return charts;
    }

    /**
     * @param charts
     *            要设置的 charts
     */
    public void setCharts(List<GraphBean> charts) {
        this.charts = charts;
    }

    /**
     * A null status is allowed, and it is also the default left by the charts-only and no-argument
     * constructors.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
