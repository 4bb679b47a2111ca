package com.huawei.bigdata.om.disaster.api.model.task;

/**
 * 保护任务状态.
 *
 */
public enum TaskProtectStatus {
    /**
     * 运行
     */
    RUNNING,

    /**
     * 完成
     */
    COMPLETE,

    /**
     * 完成但超过RPO
     */
    COMPLETE_BUT_EXCEED,

    /**
     * 备份失败
     */
    FAILURE,

    /**
     * 中止
     */
    ABORTED;
}
