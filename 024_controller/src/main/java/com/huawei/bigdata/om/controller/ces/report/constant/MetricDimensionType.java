/*
 * Dimensions form a tree rooted at CLUSTER_ID: following getParent from any constant ends there,
 * for example QUEUE_NAME to SERVICE_NAME to CLUSTER_ID.
 */
package com.huawei.bigdata.om.controller.ces.report.constant;

public enum MetricDimensionType {
    /**
     * A parent must be declared above its child, because an enum constant cannot refer to a later
     * one.
     */
    CLUSTER_ID("cluster_id", null),
    NODE_ID("node_id", CLUSTER_ID),
    SERVICE_NAME("service_name", CLUSTER_ID),
    ROLE_NAME("role_name", NODE_ID),
    QUEUE_NAME("queue_name", SERVICE_NAME),
    DEVICE_NAME("device_name", NODE_ID);
    private String dimensionName;
    private MetricDimensionType parent;

    MetricDimensionType(String dimensionName, MetricDimensionType parent) {
        this.dimensionName = dimensionName;
        this.parent = parent;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public MetricDimensionType getParent() {
        return parent;
    }

    /**
     * False only for CLUSTER_ID.
     */
    public boolean hasParentDimension() {
        return getParent() != null;
    }
}
