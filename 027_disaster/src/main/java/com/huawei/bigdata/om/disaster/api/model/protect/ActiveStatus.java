/*
 * Which side of a disaster-recovery pair is active, or UNKNOWN.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

/**
 * 集群主备倒换的状态的枚举
 */
public enum ActiveStatus {
    MASTER_ACTIVE,
    DR_ACTIVE,
    UNKNOWN;
}
