/*
 * Turns weighted state-change events into a whole-number completion percentage on a StepProgress
 * and passes progress messages to a CommandLog.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;

public class StatusCallback implements StateChangeCallback {

    private final StepProgress stepProgress;
    private final CommandLog commandLog;
    private final float totalEvents;
    private int completedEvents;

    public StatusCallback(CommandLog commandLog, StepProgress stepProgress, float totalEvents) {
        this.commandLog = commandLog;
        this.stepProgress = stepProgress;
        this.totalEvents = totalEvents;
    }

    @Override
    public void stateChanged(int weight) {
        completedEvents += weight;
        // Example: with totalEvents 40 and weights summing to 10, result is 25. Values are capped
        // at 97 and truncated by the int cast, so 66.7 is reported as 66.
        float result = (completedEvents * 100) / totalEvents;

        if (result >= 97) {
            result = 97;
        }

        stepProgress.updateStepProgress((int) result);
    }

    @Override
    public void processInfoChanged(String progressInfo) {
        commandLog.addLog(progressInfo);
    }

    /**
     * Logs only the text; the event and state are ignored.
     */
    @Override
    public void processInfoChanged(Event event, State state, String progressInfo) {

        commandLog.addLog(progressInfo);
    }

    @Override
    public Step getStep() {
        return new Step();
    }
}
