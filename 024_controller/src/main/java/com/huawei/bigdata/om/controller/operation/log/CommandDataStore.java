package com.huawei.bigdata.om.controller.operation.log;

import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;

import java.util.List;

/**
 * The store of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
public interface CommandDataStore {

    /**
     * Insert command data
     *
     * @param commandEntity {@link CommandEntity2}
     * @param stepEntities {@link List<StepEntity2>}
     */
    default void commandAndStep(CommandEntity2 commandEntity, List<StepEntity2> stepEntities) {
        // Not implementation
    }

    /**
     * Update command status and end time
     *
     * @param commandId command id
     * @param commandFinalStatus {@link ResultStatus}
     * @param commandProgressInfo last step progress
     */
    default void commandFinish(long commandId, ResultStatus commandFinalStatus, String commandProgressInfo) {
        // Not implementation
    }

    /**
     * Update step status and start time
     *
     * @param commandId command id
     * @param handlerId command handler id
     */
    default void stepStart(long commandId, int handlerId) {
        // Not implementation
    }

    /**
     * Update step status and end time
     *
     * @param stepFinalStatus {@link ResultStatus}
     * @param stepProgressInfo step progress
     * @param commandId command id
     * @param handlerId command handler id
     */
    default void stepFinish(ResultStatus stepFinalStatus, String stepProgressInfo, long commandId, int handlerId) {
        // Not implementation
    }

    /**
     * Update step progress
     *
     * @param commandId command id
     * @param handlerId command handler id
     * @param stepProgress step progress
     */
    default void stepProgress(long commandId, int handlerId, int stepProgress) {
        // Not implementation
    }

    /**
     * Insert step detail data
     *
     * @param commandStepDetailEntity {@link StepDetailEntity2}
     */
    default void stepDetail(StepDetailEntity2 commandStepDetailEntity) {
        // Not implementation
    }
}
