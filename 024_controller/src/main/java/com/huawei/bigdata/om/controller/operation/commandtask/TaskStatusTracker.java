/*
 * Feeds state-machine progress into a command's step progress and log. Each increment is added to
 * a running count and turned into a percentage of totalEvents. Each process message is appended to
 * the command log.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;

public class TaskStatusTracker implements StateChangeCallback{
    private final CommandLog commandLog;
    private final StepProgress stepProgress;
    private final float totalEvents;
    private int completedEvents;

    public TaskStatusTracker(CommandLog commandLog, StepProgress stepProgress, float totalEvents) {
        this.commandLog=commandLog;
        this.stepProgress = stepProgress;
        this.totalEvents = totalEvents;
    }

    @Override
    public void stateChanged(int incrementPercentage) {
        // The argument is summed and later divided by totalEvents, so it is counted in the same
        // unit as totalEvents.
        this.completedEvents += incrementPercentage;
        // completedEvents * 100 is int arithmetic, then float division. For example, 3 of 8 gives
        // 300 / 8 = 37.5, which the cast truncates to 37. A totalEvents of 0 yields Infinity,
        // which casts to Integer.MAX_VALUE, or NaN, which casts to 0.
        float result = (completedEvents * 100) / totalEvents;
        stepProgress.updateStepProgress((int) result);
    }

    @Override
    public void processInfoChanged(String processInfo) {
        commandLog.addLog(processInfo);
    }

    @Override
    public void processInfoChanged(Event event, State state, String message) {
        commandLog.addLog(message);
    }

    @Override
    public Step getStep() {
        // Returns null; progress is reported only through the StepProgress given to the
        // constructor.
        return null;
    }
}
