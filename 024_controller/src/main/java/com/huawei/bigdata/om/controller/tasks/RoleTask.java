/*
 * Runs one lifecycle operation on a managed role as a progress-tracked step, then checks that the
 * role ended in an accepted state. Each factory pairs an OpCode with its accepted RoleState set
 * and a per-instance transition count. execute scales that count by the number of role instances
 * and registers a StatusTracker on the role, so state changes move the step's percentage. It then
 * runs the operation and tests the state from ClusterUtil.getFSMState against the accepted set.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleTask extends SimpleTask {

    private static final Logger LOG = LoggerFactory.getLogger(RoleTask.class);

    /**
     * The operation to be performed on the role.
     */
    private OpCode operation;

    /**
     * Expected state of the Role after the operation is executed.
     */
    private EnumSet<RoleState> expectedState;

    /**
     * Number of events that will result due to the operation execution.
     */
    private int noOfTransitions;

    /**
     * Builds its own PersistStep through SimpleTask, with the given description and PENDING
     * status.
     */
    public RoleTask(String stepDescription, OpCode operation, EnumSet<RoleState> expectedState, int noOfTransitions) {
        super(stepDescription);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    public RoleTask(OpCode operation, Step step, EnumSet<RoleState> expectedState, int noOfTransitions) {
        super(step);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    /**
     * Every factory passes MAX_TRANSITION_NO (10) as a per-instance count, which execute
     * multiplies by the instance count.
     */
    public static RoleTask produceInstallTask(Step step) {

        return new RoleTask(OpCode.INSTALL, step, EnumSet.of(RoleState.INSTALLED), MAX_TRANSITION_NO);
    }

    public static RoleTask produceConfigureTask(Step step) {

        // Configure counts as successful if the role ends either CONFIGURED or WAITINGFORLOAD.
        return new RoleTask(OpCode.CONFIGURE, step, EnumSet.of(RoleState.CONFIGURED, RoleState.WAITINGFORLOAD), MAX_TRANSITION_NO);
    }

    public static RoleTask produceInitilizeTask(Step step) {

        return new RoleTask(OpCode.INITIALIZE, step, EnumSet.of(RoleState.AVAILABLE), MAX_TRANSITION_NO);
    }

    public static RoleTask produceStartTask(Step step) {

        return new RoleTask(OpCode.START, step, EnumSet.of(RoleState.ACTIVE), MAX_TRANSITION_NO);
    }

    public static RoleTask produceStopTask(Step step) {

        return new RoleTask(OpCode.STOP, step, EnumSet.of(RoleState.INACTIVE), MAX_TRANSITION_NO);
    }

    public static RoleTask produceUnInstallTask(Step step) {

        return new RoleTask(OpCode.UNINSTALL, step, EnumSet.of(RoleState.UNAVAILABLE), MAX_TRANSITION_NO);
    }

    /**
     * Returns true only when the state after the operation is in expectedState. A mismatch, or any
     * exception during setup or the operation, returns false; the finally block logs status and
     * percentage on every exit.
     */
    public boolean execute(ManagedRole role, ClusterUtil clusterUtil) {

        RoleState resultState = null;
        try {
            // Example: 10 per instance and 3 instances give 30 expected events. A role with no
            // instances gives 0, which the next line replaces with DEFAULT_TRANSITION_NO (1000),
            // so StatusTracker never divides by zero.
            noOfTransitions = noOfTransitions * role.getRoleInstances().size();
            noOfTransitions = noOfTransitions == 0 ? DEFAULT_TRANSITION_NO : noOfTransitions;
            // The tracker is installed before the operation runs so that state changes raised
            // during it advance this step.
            role.setStateChangeCallback(new StatusTracker(step, noOfTransitions));
            LOG.info("Started step '{}' for role '{}'", step.getStepDescription(), role);
            operation.run(role);
            resultState = clusterUtil.getFSMState(role, operation);
            if (expectedState.contains(resultState)) {
                return true;
            }

            LOG.error("Operation resulted in unexpected state '{}', expecting state '{}' for role '{}'", resultState,
                    expectedState, role);
            return false;
        } catch (Exception e) {
            // Re-read only for the log, so a failure part-way through still reports where the role
            // stopped.
            resultState = clusterUtil.getFSMState(role, operation);
            LOG.error("Exception while Operation {}. Resulted in state '{}' while transiting to state '{}' for role '{}'",
                    operation, resultState, expectedState, role, e);
            return false;
        } finally {
            LOG.info("Completed step '{}' with status '{}' at {} % for role '{}'", step.getStepDescription(),
                    step.getStepStatus(), step.getStepProgress().getPercentageOfCompletion(), role);
        }
    }
}
