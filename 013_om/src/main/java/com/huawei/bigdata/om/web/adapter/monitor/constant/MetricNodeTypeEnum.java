/*
 * Holds the three node types a metric can be requested for, each with the suffix it adds to a
 * metric name: "_active", "_standby", or none for all. It also lists the type names and looks one
 * up by its exact name.
 */
package com.huawei.bigdata.om.web.adapter.monitor.constant;

public enum MetricNodeTypeEnum {
    active("_active"),
    standby("_standby"),
    all("");

    private String postfix;

    MetricNodeTypeEnum(String postfix) {
        this.postfix = postfix;
    }

    public String getPostFix() {
        return postfix;
    }

    /**
     * Appends each name followed by a comma, then cuts off the last comma, giving
     * "active,standby,all".
     */
    public static String getMetricNodeTyes() {
        StringBuilder sb = new StringBuilder();
        for (MetricNodeTypeEnum nodeTypeEnum : MetricNodeTypeEnum.values()) {
            sb.append(nodeTypeEnum.name()).append(",");
        }
        String metricNodeTypes = sb.toString();
        return metricNodeTypes.substring(0, metricNodeTypes.length() - 1);
    }

    /**
     * A null name falls back to all. Matching is case-sensitive, so "Active" or any unknown name
     * returns null.
     */
    public static MetricNodeTypeEnum forName(String name) {
        if (name == null) {
            return all;
        }
        for (MetricNodeTypeEnum m : MetricNodeTypeEnum.values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
