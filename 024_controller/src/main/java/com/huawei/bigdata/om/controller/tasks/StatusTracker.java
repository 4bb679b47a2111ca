/*
 * Progress callback that turns weighted state-change events into a percentage on a shared Step and
 * forwards progress text to it. Its callback methods are synchronized, so events from several
 * threads update the counter one at a time.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

import java.util.EnumSet;

public class StatusTracker implements StateChangeCallback {

    private Step step;
    private float totalEvents;
    private int completedEvents;

    public StatusTracker(Step step, int totalEvents) {

        this.step = step;
        this.totalEvents = totalEvents;
    }

    @Override
    synchronized public void stateChanged(int weight) {

        completedEvents += weight;
        // Example: totalEvents 30 and an accumulated weight of 15 give 50%. Events never push the
        // result past 97.
        float result = (completedEvents * 100) / totalEvents;

        if (result >= 97) {
            result = 97;
        }
        // The percentage is written only while the step is pending, in progress or aborting, so
        // later events leave the value of a finished step unchanged.
        if (EnumSet.of(Step.StepStatus.IN_PROGRESS, Step.StepStatus.ABORTING, Step.StepStatus.PENDING).contains(
            step.getStepStatus())) {
            step.getStepProgress().setPercentageOfCompletion(result);
        }
    }

    @Override
    synchronized public void processInfoChanged(String progressInfo) {
        step.updateStepProgressInfo(progressInfo);
    }

    @Override
    synchronized public void processInfoChanged(Event event, State state, String progressInfo) {
        step.updateStepProgressInfo(progressInfo);
    }

    @Override
    public Step getStep() {

        return step;
    }
}
