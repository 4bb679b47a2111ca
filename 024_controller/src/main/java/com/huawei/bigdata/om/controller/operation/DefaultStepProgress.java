/*
 * Binds one command id and one step id to a CommandDataStore so callers report only a progress
 * value. Each updateStepProgress call is passed straight to stepProgress with both ids.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;

/**
 * 步骤进度信息
 */
public class DefaultStepProgress implements StepProgress {
    private final long commandId;
    private final int stepId;
    private final CommandDataStore commandDataStore;


    public DefaultStepProgress(CommandDataStore commandDataStore, long commandId, int stepId) {
        this.commandDataStore = commandDataStore;
        this.commandId = commandId;
        this.stepId = stepId;
    }

    @Override
    public void updateStepProgress(int progress) {
        commandDataStore.stepProgress(commandId, stepId, progress);
    }
}
