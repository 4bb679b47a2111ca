/*
 * Turns state-machine event counts into step progress, scaling completed events across a
 * percentage window from completePercent to maxPercent. stateChanged adds events and writes the
 * interpolated value to the step. The four-argument processInfoChanged opens a new window whose
 * start is the old end and resets the event count. Every value written is capped at 97.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

import java.util.EnumSet;

public class PatchTracker implements StateChangeCallback {

    private Step step;

    private float totalEvents;

    private float completedEvents;

    private float completePercent;

    private float maxPercent;

    /**
     * The first window runs from 0 up to whatever percentage the step already shows.
     */
    public PatchTracker(Step step, int noOfTransitions) {
        this.step = step;
        totalEvents = noOfTransitions;
        completePercent = 0.0f;
        maxPercent = 0.0f;
        if(step != null) {
            maxPercent = step.getStepProgress()
                    .getPercentageOfCompletion();
        }
    }

    @Override
    public void stateChanged(int noOfEvents) {
        float result;
        completedEvents = completedEvents + noOfEvents;
        if (completedEvents > totalEvents) {
            completedEvents = totalEvents;
        }
        // Linear interpolation: with window 20 to 60, 10 total events and 5 completed, result is
        // 20 + 40 * 5 / 10 = 40.
        result = completePercent + ((maxPercent - completePercent) * completedEvents) / totalEvents;
        if (result >= 97) {
            result = 97;
        }

        // Progress is written only while the step is IN_PROGRESS or ABORTING, so a finished or
        // failed step keeps its final percentage.
        EnumSet<Step.StepStatus> completeStatuses = EnumSet.of(Step.StepStatus.IN_PROGRESS, Step.StepStatus.ABORTING);
        if (completeStatuses.contains(step.getStepStatus())) {
            step.getStepProgress().setPercentageOfCompletion(result);
        }
    }

    public void processInfoChanged(String msg, float newPercent, int events) {
        step.updateStepProgressInfo(msg);
        // The clamp uses the old upper bound, which becomes the new lower bound.
        if (newPercent <= maxPercent) {
            newPercent = maxPercent;
        }
        if (newPercent >= 97) {
            newPercent = 97;
        }
        // Example: old window 20 to 60 with newPercent 80 gives a new window of 60 to 80;
        // newPercent 50 is raised to 60, giving 60 to 60.
        completePercent = maxPercent;
        maxPercent = newPercent;
        totalEvents = events;
        completedEvents = 0;
    }

    @Override
    public Step getStep() {
        return step;
    }

    @Override
    public void processInfoChanged(String msg) {
        step.updateStepProgressInfo(msg);
    }

    @Override
    public void processInfoChanged(Event event, State state, String info) {
        step.updateStepProgressInfo(info);
    }
}
