/*
 * Lists the two scheduler types that disaster-recovery settings can name.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

/**
 * 容灾调度器类型
 */
public enum APIDisasterScheduler {
    CAPACITY,

    SUPERIOR
}
