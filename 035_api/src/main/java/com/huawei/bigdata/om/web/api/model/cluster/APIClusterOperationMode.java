package com.huawei.bigdata.om.web.api.model.cluster;

/**
 * 集群维护模式
 */
public enum APIClusterOperationMode {
    /**
     * 滚动升级模式
     */
    NODES_UPGRADE,

    /**
     * 正常模式
     */
    NORMAL
}
