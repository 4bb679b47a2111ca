/*
 * Implements StateChangeCallback with every callback left empty, so progress increments and
 * process messages passed to it are dropped.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

public class CommandLogPatchTracker implements StateChangeCallback {
    @Override
    public void stateChanged(int incrementPercentage) {
    }

    @Override
    public void processInfoChanged(String processInfo) {
    }

    @Override
    public void processInfoChanged(Event event, State state, String message) {
    }

    @Override
    public Step getStep() {
        // No step is exposed, so a caller reading a step from this tracker gets null.
        return null;
    }
}
