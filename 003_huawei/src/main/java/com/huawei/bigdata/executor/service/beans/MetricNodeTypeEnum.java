/*
 * Maps node-type choices for metric queries to lowercase strings, which toString returns instead
 * of the constant name, so ACTIVE prints as "active".
 */
package com.huawei.bigdata.executor.service.beans;

public enum MetricNodeTypeEnum {

    // 活动节点
    ACTIVE("active"),

    // 备用节点
    STANDBY("standby"),

    // 所有
    ALL("all");

    private String value;

    MetricNodeTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
