package com.huawei.bigdata.om.web.api.model.log;

/**
 * 采集日志来源
 */
public enum SourceType {
    CLUSTER, // 集群节点
    OMS      // OMS节点
}
