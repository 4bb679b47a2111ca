/*
 * Whether a cluster runs in secure or normal authentication mode.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

public enum ClusterAuthMode {
    SEC,// 安全模式
    NO_SEC;// 普通模式
}
