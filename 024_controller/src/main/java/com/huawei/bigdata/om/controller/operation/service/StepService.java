package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;

import java.util.List;

/**
 * Records logical steps of a command: creating them, marking start and finish, and updating their
 * completion percentage, each keyed by command id and step id.
 */
public interface StepService {

    /**
     * 开始记录一个具体的单步骤的任务
     *
     * @param stepEntity
     */
    void insert(StepEntity2 stepEntity);

    /**
     * 开始记录生成的步骤信息
     *
     * @param stepEntities
     */
    void insert(List<StepEntity2> stepEntities);

    /**
     * 逻辑步骤开始
     *
     * @param commandId
     * @param stepId
     */
    void start(long commandId, int stepId);

    /**
     * 完成步骤
     *
     * @param status
     * @param stepProgressInfo
     * @param commandId
     * @param stepId
     */
    void finish(ResultStatus status, String stepProgressInfo, long commandId, int stepId);

    /**
     * 逻辑步骤状态进度更新
     *
     * @param progress
     * @param commandId
     * @param stepId
     */
    void updateStepProgress(int progress, long commandId, int stepId);
}
