package com.huawei.bigdata.om.web.api.model.cluster;

/**
 * 服务或实例状态
 */
public enum APIEntityState {
    /**
     * 已启动状态
     */
    STARTED,

    /**
     * 未启动状态
     */
    STOPPED,

    /**
     * 已重启状态
     */
    RESTARTED,

    /**
     * 启动失败状态
     */
    START_FAILED,

    /**
     * 停止失败状态
     */
    STOP_FAILED,

    /**
     * 退役中状态
     */
    DECOMMISSIONING,

    /**
     * 已退役状态
     */
    DECOMMISSIONED,

    /**
     * 回退役中状态
     */
    RECOMMISSIONING,

    /**
     * 未知状态
     */
    UNKNOWN,

    /**
     * 不支持状态
     */
    NA,

    /**
     * 已隔离状态
     */
    ISOLATED,

    /**
     * 正常状态
     */
    NORMAL
}
