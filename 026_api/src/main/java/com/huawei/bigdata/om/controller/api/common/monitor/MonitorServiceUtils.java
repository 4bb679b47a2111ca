/*
 * Reads chart resource arrays whose layout depends on their length. Two elements mean a host
 * metric, laid out as type then metric, with service "HOST" and cluster "0" filled in. Any other
 * length is read as type, cluster, service and metric.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

public class MonitorServiceUtils {

    public static final String CLUSTER_ID = "0";

    public static String getServiceName(String[] chartResource)
    {
        return isHostMetric(chartResource) ? MonitorQueryType.QUERY_HOST.getType() : chartResource[2];
    }

    public static String getMetricName(String[] chartResource)
    {
        return isHostMetric(chartResource) ? chartResource[1] : chartResource[3];
    }

    public static String getType(String[] chartResource)
    {
        return chartResource[0];
    }

    public static String getClusterId(String[] chartResource)
    {
        return isHostMetric(chartResource) ? CLUSTER_ID : chartResource[1];
    }

    /**
     * Only an array of exactly two elements counts as a host metric; any other array must have at
     * least four elements, or the index reads throw.
     */
    public static boolean isHostMetric(String[] chartResource)
    {
        return chartResource.length == 2;
    }
}
