/*
 * Describes one reported metric: the name, ID and type kept by the parent class, plus the
 * collector's metric name, the cluster ID, the raw collected data and the earliest and newest
 * record times. The three-argument constructor sets only the parent fields. The four-argument one
 * also copies the collector fields from an existing bean, so one set of collected data can back
 * several beans with different names, IDs or types. Lombok's @Data adds any accessor not written
 * here, and its generated equals and hashCode leave out the parent's fields by default.
 */
package com.huawei.bigdata.om.controller.pm.report.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportMetricBaseInfo;
import com.zennorex.extern.pms.MonitorPluginDataBean;

import lombok.Data;

/**
 * 监控上报指标类
 *
 */
@Data
public class MonitorReportMetricBean extends MonitorReportMetricBaseInfo 
{

    /**
     * pms采集的指标唯一标识
     */
    private String pmsMetricName;

    /**
     * 指标最老数据采集时间点
     */
    private long earliestRecordTime = -1L;

    /**
     * 指标最新数据采集时间点
     */
    private long newestRecordTime = -1L;

    /**
     * 集群ID
     */
    private int clusterId;

    /**
     * pms采集的原始数据
     */
    private MonitorPluginDataBean monitorPluginDataBean;

    /**
     * 通过原始指标实例化一份新的指标，用于不同时间周期的上报
     * 
     * @param metricName
     *        指标唯一标识
     * @param metricID
     *        指标的id值，用于数据库中保存到具体哪个table中，部分指标有多个维度，需要区分
     * @param metricType
     *        指标类型，参考com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType
     * @param monitorReportMetricBean
     *        原始指标
     */
    public MonitorReportMetricBean(String metricName, String metricID, MonitorMetricType metricType,
            MonitorReportMetricBean monitorReportMetricBean) {
        // Copies field references, not contents, so the new bean and the source share one
        // MonitorPluginDataBean instance. A null source throws NullPointerException at the first
        // getter, after the parent fields are already set.
        super();

        // 通过父类设置该指标的基本信息
        setMetricName(metricName);
        setMetricID(metricID);
        setMetricType(metricType);

        // 复制原始指标数据
        this.pmsMetricName = monitorReportMetricBean.getPmsMetricName();
        this.earliestRecordTime = monitorReportMetricBean.getEarliestRecordTime();
        this.newestRecordTime = monitorReportMetricBean.getNewestRecordTime();
        this.monitorPluginDataBean = monitorReportMetricBean.getMonitorPluginDataBean();
        this.clusterId = monitorReportMetricBean.getClusterId();
    }

    /**
     * 构造函数，通过指标的基本信息实例化指标
     *
     * @param metricName
     *        指标唯一标识
     * @param metricID
     *        指标的id值，用于数据库中保存到具体哪个table中，部分指标有多个维度，需要区分
     * @param metricType
     *        指标类型，参考com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType
     */
    public MonitorReportMetricBean(String metricName, String metricID, MonitorMetricType metricType) {
        // Both record times keep their initial -1, and the collector name and raw data stay null
        // until their setters run.
        super();

        // 通过父类设置该指标的基本信息
        setMetricName(metricName);
        setMetricID(metricID);
        setMetricType(metricType);
    }

    @Override
    public String toString() {
        // Lombok does not generate a toString because one is written here. The parent's toString
        // is appended so the inherited name, ID and type also appear in the output.
        return "MonitorReportMetricBean{" + "pmsMetricName='" + pmsMetricName + '\'' + ", earliestRecordTime="
                + earliestRecordTime + ", newestRecordTime=" + newestRecordTime + ", monitorPluginDataBean="
                + monitorPluginDataBean + ", clusterId=" + clusterId + "} " + super.toString();
    }

    public void setPmsMetricName(String pmsMetricName)
    {
        this.pmsMetricName = pmsMetricName;
    }

    public void setEarliestRecordTime(long earliestRecordTime)
    {
        this.earliestRecordTime = earliestRecordTime;
    }

    public void setNewestRecordTime(long newestRecordTime)
    {
        this.newestRecordTime = newestRecordTime;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public void setMonitorPluginDataBean(MonitorPluginDataBean monitorPluginDataBean)
    {
        this.monitorPluginDataBean = monitorPluginDataBean;
    }

    public String getPmsMetricName()
    {
        return pmsMetricName;
    }

    public long getEarliestRecordTime()
    {
        return earliestRecordTime;
    }

    public long getNewestRecordTime()
    {
        return newestRecordTime;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    public MonitorPluginDataBean getMonitorPluginDataBean() 
    {
        return monitorPluginDataBean;
    }
}
