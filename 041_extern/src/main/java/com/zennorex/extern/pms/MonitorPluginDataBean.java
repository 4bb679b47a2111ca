/*
 * Holds the parameters of a monitoring data query: metrics, hosts, a host filter list, a start and
 * end time, an interval, a metric type and a calculation bean. Metrics can be given as plain names
 * in metricList or as MetricInfo objects. getMetricInfos turns the names into MetricInfo objects
 * on first use and keeps the result. The host list getters never return null, so toString and
 * callers can take sizes without checks.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MonitorPluginDataBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    private List<MetricInfo> metricInfos;
    
    private int interval;
    
    private List<String> metricList;
    
    private List<String> hostList;
    
    private long startTime;
    
    private long endTime;
    
    private String metricType;

    private CalculateDataBean calBean;
    
    private List<String> hostFilterList;
    
    public MonitorPluginDataBean() {
        super();
    }

    /**
     * nodeList becomes the host list, and the time range stays 0 to 0 until set.
     */
    public MonitorPluginDataBean(List<String> metricList,List<String> nodeList) {
        super();
        this.metricList = metricList;
        this.hostList=nodeList;
    }

    public MonitorPluginDataBean(List<String> metricList,List<String> nodeList,long startTime, long endTime) {
        super();
        this.metricList = metricList;
        this.hostList=nodeList;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public List<MetricInfo> getMetricInfos() {
        // Builds the list only when metricInfos is null or empty and metricList has entries. For
        // example, metricList ["cpu", " mem"] yields MetricInfo objects named "cpu" and "mem"
        // after trimming. Once built, the list is kept, so later changes to metricList are not
        // reflected. When both lists are empty or null, the stored value is returned, and it may
        // be null.
        if (CollectionUtils.isEmpty(metricInfos) && CollectionUtils.isNotEmpty(metricList)) {
            metricInfos = new ArrayList<MetricInfo>();
            for (String metric : metricList) {
                metricInfos.add(new MetricInfo(metric));
            }
        }
        return metricInfos ;
    }

    public void setMetricInfos(List<MetricInfo> metricInfos) {
        this.metricInfos = metricInfos;
    }

    public int getInterval() {
        return interval;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }
    public List<String> getHostList() {
        // Returns a new empty list when unset, without storing it, so elements added to that
        // returned list are lost.
        if(hostList==null) {
            return new ArrayList<String>();
        }
    	return hostList;
    }
    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public String getMetricType()
    {
        return metricType;
    }
    public void setMetricType(String metricType)
    {
        this.metricType = metricType;
    }

    public CalculateDataBean getCalBean() {
        return calBean;
    }

    public void setCalBean(CalculateDataBean calBean) {
        this.calBean = calBean;
    }

    public List<String> getHostFilterList() {
        if(hostFilterList==null) {
            return new ArrayList<String>();
        }
        return hostFilterList;
    }

    public void setHostFilterList(List<String> hostFilterList) {
        this.hostFilterList = hostFilterList;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints the metricInfos field as stored rather than through its getter, so a list not yet
        // built shows as null. The list sizes go through the null-safe getters.
        sb.append("TopDataBean ").append("[metricInfos=").append(metricInfos).append(", ")
                .append("interval=").append(interval).append(", ")
                .append("hostList's size=").append(getHostList().size()).append(", ")
                .append("metricType=").append(metricType).append(", ")
                .append("startTime=").append(startTime).append(", ")
                .append("endTime=").append(endTime).append(", ")
                .append("hostFilterList's = ").append(getHostFilterList().size()).append(" ]");
        return sb.toString();
    }

    public List<String> getMetricList() {
        return metricList;
    }

    public void setMetricList(List<String> metricList) {
        this.metricList = metricList;
    }
}
