/*
 * Runs one state-machine operation on a single role instance and reports whether the instance
 * ended in an accepted state. Each factory method pairs an OpCode with its set of accepted result
 * states and a transition count of 10. execute attaches a StatusTracker bound to the task's step,
 * runs the operation, and reads the resulting FSM state through ClusterUtil. It returns true only
 * when that state is in the expected set. Exceptions are caught and logged, and the call then
 * returns false.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleInstanceTask extends SimpleTask {
    /**
     * The logger is named after RoleTask, so this class's log lines appear under that name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RoleTask.class);

    private OpCode operation;

    private EnumSet<RoleInstanceState> expectedState;

    /**
     * Given to StatusTracker as the expected number of state transitions, which sets how progress
     * is scaled.
     */
    private int noOfTransitions;

    public RoleInstanceTask(String stepDescription, OpCode operation, EnumSet<RoleInstanceState> expectedState,
                            int noOfTransitions) {
        super(stepDescription);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    public RoleInstanceTask(OpCode operation, Step step, EnumSet<RoleInstanceState> expectedState, int noOfTransitions) {
        super(step);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    public static RoleInstanceTask produceInstallTask(Step step) {
        return new RoleInstanceTask(OpCode.INSTALL, step, EnumSet.of(RoleInstanceState.INSTALLED),
                10);
    }

    /**
     * WAITINGFORLOAD is accepted along with CONFIGURED as a successful configure.
     */
    public static RoleInstanceTask produceConfigureTask(Step step) {
        return new RoleInstanceTask(OpCode.CONFIGURE, step, EnumSet.of(RoleInstanceState.CONFIGURED,
                RoleInstanceState.WAITINGFORLOAD), 10);
    }

    public static RoleInstanceTask produceInitilizeTask(Step step) {
        return new RoleInstanceTask(OpCode.INITIALIZE, step, EnumSet.of(RoleInstanceState.AVAILABLE),
                10);
    }

    /**
     * Start and stop both also accept DECOMMISSIONED as a valid end state.
     */
    public static RoleInstanceTask produceStartTask(Step step) {
        return new RoleInstanceTask(OpCode.START, step, EnumSet.of(RoleInstanceState.ACTIVE,
                RoleInstanceState.DECOMMISSIONED), 10);
    }

    public static RoleInstanceTask produceStopTask(Step step) {
        return new RoleInstanceTask(OpCode.STOP, step, EnumSet.of(RoleInstanceState.INACTIVE,
                RoleInstanceState.DECOMMISSIONED), 10);
    }

    public static RoleInstanceTask produceUnInstallTask(Step step) {
        return new RoleInstanceTask(OpCode.UNINSTALL, step, EnumSet.of(RoleInstanceState.UNAVAILABLE),
                10);
    }

    public boolean execute(ManagedRoleInstance instance, ClusterUtil clusterUtil) {
        RoleInstanceState resultState = null;
        try {
            // The tracker is attached before the operation runs so transitions during it update
            // the step; each call replaces the previous tracker on the instance.
            instance.setStateChangeCallback(new StatusTracker(step, noOfTransitions));
            LOG.info("Started step '{}' for roleinstance '{}'", step.getStepDescription(), instance);
            operation.run(instance);
            resultState = clusterUtil.getFSMState(instance, operation);
            if (expectedState.contains(resultState)) {
                return true;
            } else {
                LOG.error("Operation resulted in unexpected state '{}', expecting state '{}' for roleinstance '{}'",
                        resultState, expectedState, instance);
            }
        } catch (Exception e) {
            // The state is read again after the failure so the log shows where the instance
            // stopped.
            resultState = clusterUtil.getFSMState(instance, operation);
            LOG.error(
                    "Exception while Operation {}. Resulted in state '{}' while transiting to state '{}' for roleinstance '{}'",
                    operation, resultState, expectedState, instance, e);
        } finally {
            // Runs on every path, including the early return true, so every execution logs its
            // final step status and percentage.
            LOG.info("Completed step '{}' with status '{}' at {} % for roleinstance '{}'", step.getStepDescription(),
                    step.getStepStatus(), step.getStepProgress().getPercentageOfCompletion(), instance);

        }
        // Reached when the operation ends in an unexpected state or throws.
        return false;
    }

}
