/*
 * Says whether a backup or recovery acts on OMS or a cluster.
 */
package com.huawei.bigdata.om.web.api.model.backup;

public enum APIBackRecoveryObjectType {
    OMS,
    CLUSTER
}
