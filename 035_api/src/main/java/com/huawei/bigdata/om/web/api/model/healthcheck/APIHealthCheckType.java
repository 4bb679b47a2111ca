package com.huawei.bigdata.om.web.api.model.healthcheck;

/**
 * @desc 表示检查类型
 */
public enum APIHealthCheckType {

    /**
     * 和集群无关的其他健康检查项，如管理点、KDC、OMS等环境相关检查项
     */
    SYSTEM,

    /**
     * 集群粒度的检查项
     */
    CLUSTER,

    /**
     * 服务粒度的检查项
     */
    SERVICE,

    /*
      主机粒度的检查项
     */
    HOST,

    /**
     * OMS节点粒度的检查项
     */
    OMS
}
