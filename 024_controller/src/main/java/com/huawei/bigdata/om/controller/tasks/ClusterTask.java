/*
 * Runs one cluster-level lifecycle operation (install, configure, initialize, start, stop,
 * uninstall or uninstall patch) and records its outcome on a progress step. Static factories pair
 * each OpCode with the cluster states that count as success and a transition count per role
 * instance. The two-argument execute scales that count by the cluster's role instances and wraps
 * it in a StatusTracker. The three-argument execute registers the callback, runs the operation,
 * and compares the resulting FSM state with the expected set. Success, unexpected state and
 * exception all end with the step at 100 percent, marked SUCCESS or FAILURE.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterTask extends SimpleTask {
    private final static Logger LOG = LoggerFactory.getLogger(ClusterTask.class);

    private OpCode operation;
    /**
     * Any of these states after the operation counts as success; only the configure factory gives
     * more than one.
     */
    private EnumSet<ClusterState> expectedState;
    /**
     * Holds the per-instance count set by the factory until execute(cluster, clusterUtil) replaces
     * it with the scaled total.
     */
    private int noOfTransitions;

    public static ClusterTask produceInstallTask(String description) {
        return new ClusterTask(description, OpCode.INSTALL, EnumSet.of(ClusterState.INSTALLED), 2);
    }

    public static ClusterTask produceInstallTask(Step step) {
        return new ClusterTask(step, OpCode.INSTALL, EnumSet.of(ClusterState.INSTALLED), 2);
    }

    /**
     * Configure accepts either WAITINGFORLOAD or CONFIGURED as its end state and expects 3
     * transitions per instance.
     */
    public static ClusterTask produceConfigureTask(String description) {
        return new ClusterTask(description, OpCode.CONFIGURE,
                EnumSet.of(ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURED), 3);
    }

    public static ClusterTask produceInitilizeTask(String description) {
        return new ClusterTask(description, OpCode.INITIALIZE, EnumSet.of(ClusterState.AVAILABLE), 2);
    }

    public static ClusterTask produceInitilizeTask(Step step) {
        return new ClusterTask(step, OpCode.INITIALIZE, EnumSet.of(ClusterState.AVAILABLE), 2);
    }

    public static ClusterTask produceStartTask(String description) {
        return new ClusterTask(description, OpCode.START, EnumSet.of(ClusterState.ACTIVE), 4);
    }

    public static ClusterTask produceStartTask(Step step) {
        return new ClusterTask(step, OpCode.START, EnumSet.of(ClusterState.ACTIVE), 4);
    }

    public static ClusterTask produceStopTask(String description) {
        return new ClusterTask(description, OpCode.STOP, EnumSet.of(ClusterState.INACTIVE), 2);
    }

    public static ClusterTask produceStopTask(Step step) {
        return new ClusterTask(step, OpCode.STOP, EnumSet.of(ClusterState.INACTIVE), 2);
    }

    public static ClusterTask produceUnInstallTask(String description) {
        return new ClusterTask(description, OpCode.UNINSTALL, EnumSet.of(ClusterState.UNAVAILABLE), 3);
    }

    public static ClusterTask produceUnInstallTask(Step step) {
        return new ClusterTask(step, OpCode.UNINSTALL, EnumSet.of(ClusterState.UNAVAILABLE), 3);
    }

    public static ClusterTask produceUnInstallPatchTask(Step step) {
        return new ClusterTask(step, OpCode.UNINSTALL_PATCH, EnumSet.of(ClusterState.PATCH_INSTALLED), 3);
    }

    private ClusterTask(String stepDescription, OpCode operation, EnumSet<ClusterState> expectedState,
                        int noOfTransitions) {
        super(stepDescription);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    private ClusterTask(Step step, OpCode operation, EnumSet<ClusterState> expectedState,
                        int noOfTransitions) {
        super(step);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    /**
     * Sizes the progress tracker from the cluster and then delegates, so the step's progress is
     * measured against the expected number of state changes.
     */
    public boolean execute(ManagedCluster cluster, ClusterUtil clusterUtil) {
        // The transition count is scaled by the number of role instances: 2 per instance gives 10
        // for 5 instances. A cluster with no instances falls back to 1000 so progress tracking
        // never divides by zero.
        noOfTransitions *= clusterUtil.countRoleInstancesInCluster(cluster);
        noOfTransitions = (noOfTransitions == 0) ? 1000 : noOfTransitions;
        return execute(cluster, clusterUtil, new StatusTracker(step, noOfTransitions));
    }

    /**
     * The callback is set before the operation runs, so state changes during the run reach it.
     * Success requires the state reported by clusterUtil for this operation to be in
     * expectedState. Exceptions from the operation are not rethrown; callers only see false.
     */
    public boolean execute(ManagedCluster cluster, ClusterUtil clusterUtil, StateChangeCallback callback) {
        ClusterState resultState = null;
        try {
            cluster.setStateChangeCallback(callback);

            LOG.info("Started step '{}' for cluster '{}'", step.getStepDescription(), cluster);
            operation.run(cluster);
            resultState = clusterUtil.getFSMState(cluster, operation);
            if (expectedState.contains(resultState)) {
                updateStep(Step.StepStatus.SUCCESS, 100f);
                return true;
            }
            LOG.error("Operation resulted in unexpected state '{}' expecting state '{}' for cluster '{}'",
                    resultState, expectedState, cluster);
            updateStep(Step.StepStatus.FAILURE, 100f);
            return false;
        } catch (Exception e) {
            // The state is re-read after the exception, so the log shows where the cluster ended
            // up when the operation failed.
            resultState = clusterUtil.getFSMState(cluster, operation);
            LOG.error(
                    "Exception while Operation {}. Resulted in state " + "'{}' while transiting to state '{}' for cluster '{}'",
                    operation, resultState, expectedState, cluster, e);
            updateStep(Step.StepStatus.FAILURE, 100f);
            return false;
        } finally {
            LOG.info("Completed step '{}' with status '{}' at {} % for cluster '{}'", step.getStepDescription(),
                    step.getStepStatus(), step.getStepProgress().getPercentageOfCompletion(), cluster);
        }
    }
}
