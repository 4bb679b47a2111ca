/*
 * Scheduling mode of a disaster cluster, which DisasterClusterInfo defaults to SUPERIOR.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

public enum DisasterScheduler {
    /**
     * 按容量动态调度模式
     */
    CAPACITY,

    /**
     * 固定位置上层调度模式
     */
    SUPERIOR
}
