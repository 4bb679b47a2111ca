/*
 * One monitoring query entry in XML: group name, host, period, time range, data type, a top flag
 * and a list of series. Field access binding means JAXB uses the fields themselves, so the XML
 * names come from @XmlElement and not from the getters and setters. On a new or unmarshalled
 * object with missing elements, hostName and monitorDataType are "", the numbers are 0, topInfo is
 * false, and groupName and seriesArray are null.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用于表示监控数据查询单个条目 XML 格式的请求消息体信息
 */
@XmlRootElement(name = "MonitorQueryRequestBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorQueryRequestBean {
    @XmlElement(name = "groupName")
    private String groupName;

    /**
     * Initialised to "" so an entry without a hostName element reads as empty rather than null.
     */
    @XmlElement(name = "hostName")
    private String hostName = "";

    /**
     * Stays false when the element is absent, because a primitive boolean cannot be null.
     */
    @XmlElement(name = "topInfo")
    private boolean topInfo;

    @XmlElement(name = "period")
    private int period;

    /**
     * Both times default to 0, and nothing here checks their order.
     */
    @XmlElement(name = "startTime")
    private long startTime;

    @XmlElement(name = "endTime")
    private long endTime;

    @XmlElement(name = "monitorDataType")
    private String monitorDataType = "";

    /**
     * The XML name is seriesList while the Java field is seriesArray, so renaming the field leaves
     * the XML unchanged, but editing the name attribute breaks existing documents.
     */
    @XmlElement(name = "seriesList")
    private List<MonitorData> seriesArray;

    /**
     * 设置监控分组名称
     *
     * @param groupName groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 获取监控分组名称
     *
     * @return 监控分组名称
     */
    public String getGroupName() {
        return this.groupName;
    }

    /**
     * 设置查询间隔时间
     *
     * @param period period
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * 获取查询间隔时间
     *
     * @return int
     */
    public int getPeriod() {
        return this.period;
    }

    /**
     * 设置主机名称
     *
     * @param hostName hostName
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * 获取主机名称
     *
     * @return String
     */
    public String getHostName() {
        return this.hostName;
    }

    /**
     * 设置监控数据值
     *
     * @param seriesArray seriesArray
     */
    public void setSeriesArray(List<MonitorData> seriesArray) {
        // Stores the caller's list itself with no copy, so later changes to that list show through
        // this bean.
        this.seriesArray = seriesArray;
    }

    /**
     * 获取监控数据列表
     *
     * @return 监控数据列表
     */
    public List<MonitorData> getSeriesArray() {
        return this.seriesArray;
    }

    /**
     * 设置是否为TOP信息
     *
     * @param topInfo true/false
     */
    public void setTopInfo(boolean topInfo) {
        this.topInfo = topInfo;
    }

    /**
     * 是否为TOP信息
     *
     * @return true/false
     */
    public boolean isTopInfo() {
        return this.topInfo;
    }

    /**
     * 设置查询起始时间
     *
     * @param startTime startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取查询起始时间
     *
     * @return 查询起始时间
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * 设置查询结束时间
     *
     * @param endTime endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取查询结束时间
     *
     * @return 查询结束时间
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * 设置查询类型
     *
     * @param monitorDataType monitorDataType
     */
    public void setMonitorDataType(String monitorDataType) {
        this.monitorDataType = monitorDataType;
    }

    /**
     * 获取查询类型
     *
     * @return 查询类型
     */
    public String getMonitorDataType() {
        return this.monitorDataType;
    }

    @Override
    public String toString() {
        // Labels seriesArray as seriesList to match the XML element name.
        return "MonitorQueryRequestBean [groupName=" + groupName + ", hostName=" + hostName + ", topInfo=" + topInfo
                + ", period=" + period + ", startTime=" + startTime + ", endTime=" + endTime + ", monitorDataType="
                + monitorDataType + ", seriesList=" + seriesArray + "]";
    }
}
