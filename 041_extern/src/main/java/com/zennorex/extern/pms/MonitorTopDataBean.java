/*
 * Extends the monitoring query parameters with a string-to-integer map used for top-N queries. The
 * constructors pass straight through to the parent.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorTopDataBean extends MonitorPluginDataBean implements Serializable {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    /**
     * topInfo for get top n metricName
     */
    private Map<String, Integer> topInfo = new HashMap<String, Integer>();

    public MonitorTopDataBean() {
        super();
    }

    public MonitorTopDataBean(List<String> metricList,List<String> hostList) {
        super(metricList, hostList);
    }

    public MonitorTopDataBean(List<String> metricList,List<String> hostList,long startTime, long endTime) {
        super(metricList, hostList, startTime, endTime);
    }


    public Map<String, Integer> getTopInfo() {
        // Returns a fresh empty map when topInfo was set to null, without storing it.
        if(topInfo==null) {
            return new HashMap<String, Integer>();
        }
        return topInfo;
    }

    public void setTopInfo(Map<String, Integer> topInfo) {
        this.topInfo = topInfo;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Calls getMetricInfos, so printing can build and cache the MetricInfo list from
        // metricList as a side effect. topInfo is read from the field directly and may print as
        // null. The host filter list is not printed.
        sb.append("TopDataBean ").append("[metricList=").append(this.getMetricInfos()).append(", ")
                .append("interval=").append(this.getInterval()).append(", ")
                .append("hostList's size=").append(this.getHostList().size()).append(", ")
                .append("topInfo=").append(topInfo).append(", ")
                .append("metricType=").append(this.getMetricType()).append(", ")
                .append("startTime=").append(this.getStartTime()).append(", ")
                .append("endTime=").append(this.getEndTime()).append("]");
        return sb.toString();
    }

}
