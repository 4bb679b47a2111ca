package com.huawei.bigdata.om.disaster.api.model.task;

import lombok.Data;

/**
 * 任务状态进展实体.
 *
 */
@Data
public class TaskProgress {

    /**
     * 复制当前执行状态
     */
    private CopyStatus copyState;

    /**
     * 进展
     */
    private int progress;

    /**
     * 复制速率
     */
    private int replicationRate;

    /**
     * 剩余时间
     */
    private int leftTime;

    /**
     * 实际恢复点
     */
    private int rpo;

    /**
     * 错误信息
     */
    private String errorMsg;
}
