/*
 * Whether a node runs the active OMS, the standby OMS, or neither.
 */
package com.huawei.bigdata.om.web.api.model.host;

/**
 * 节点OMS类型
 */

public enum APINodeOMSType {
    ACTIVE_OMS,
    STANDBY_OMS,
    NON_OMS
}
