package com.huawei.bigdata.om.controller.operation;

/**
 * 步骤进度信息
 */
public interface StepProgress {
    /**
     * update progress
     *
     * @param progress 进度信息
     */
    void updateStepProgress(int progress);
}
