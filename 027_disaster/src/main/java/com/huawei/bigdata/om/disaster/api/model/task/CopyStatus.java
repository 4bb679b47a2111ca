package com.huawei.bigdata.om.disaster.api.model.task;

/**
 * 复制任务状态.
 *
 */
public enum CopyStatus {
    /**
     * 复制完成
     */
    SUCCESS,

    /**
     * 复制故障
     */
    FAILURE,

    /**
     * 复制正在进行
     */
    RUNNING,

    /**
     * 复制已停止
     */
    STOPPED,

    /**
     * 复制任务状态未知
     */
    UNKNOWN;
}
