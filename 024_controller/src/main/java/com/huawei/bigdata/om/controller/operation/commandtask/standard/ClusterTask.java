/*
 * Binds the standard task to cluster states. Each factory pairs an OpCode with the cluster states
 * it accepts and a per-instance transition count. The progress total is that count times the
 * number of role instances in the cluster, and an exception pushes step progress straight to 100.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import java.util.EnumSet;

/**
 * The state type is ClusterState and the entity is a ManagedCluster, so getResult reads the
 * cluster's state-machine state.
 */
public class ClusterTask extends AbstractStandardTask<ClusterState, ManagedCluster> {

    /**
     * Construcor for Provided Parameters
     *
     * @param commandLog      CommandLog
     * @param stepProgress    StepProgress
     * @param operation       OpCode
     * @param expectedState   EnumSet
     * @param noOfTransitions no of Transitions
     */
    public ClusterTask(CommandLog commandLog, StepProgress stepProgress, OpCode operation, EnumSet<ClusterState>
            expectedState, int noOfTransitions) {
        super(commandLog, stepProgress, operation, expectedState, noOfTransitions);
    }

    public static ClusterTask produceInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        // Install succeeds only at INSTALLED, counting 2 transitions per role instance.
        return new ClusterTask(commandLog, stepProgress, OpCode.INSTALL, EnumSet.of(ClusterState.INSTALLED), 2);
    }

    public static ClusterTask produceConfigureTask(CommandLog commandLog, StepProgress stepProgress) {
        // Configure accepts either WAITINGFORLOAD or CONFIGURED as a successful end, with 3
        // transitions per instance.
        return new ClusterTask(commandLog, stepProgress, OpCode.CONFIGURE,
                EnumSet.of(ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURED), 3);
    }

    public static ClusterTask produceInitilizeTask(CommandLog commandLog, StepProgress stepProgress) {
        return new ClusterTask(commandLog, stepProgress, OpCode.INITIALIZE, EnumSet.of(ClusterState.AVAILABLE), 2);
    }

    public static ClusterTask produceStartTask(CommandLog commandLog, StepProgress stepProgress) {
        // Start uses the largest factor, 4 transitions per role instance.
        return new ClusterTask(commandLog, stepProgress, OpCode.START, EnumSet.of(ClusterState.ACTIVE), 4);
    }

    public static ClusterTask produceStopTask(CommandLog commandLog, StepProgress stepProgress) {
        return new ClusterTask(commandLog, stepProgress, OpCode.STOP, EnumSet.of(ClusterState.INACTIVE) , 2);
    }

    public static ClusterTask produceUnInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        // Uninstall must end in UNAVAILABLE, with 3 transitions per instance.
        return new ClusterTask(commandLog, stepProgress, OpCode.UNINSTALL, EnumSet.of(ClusterState.UNAVAILABLE), 3);
    }

    @Override
    protected void processException(ManagedCluster entity, ClusterUtil clusterUtil, CommandLog commandLog,
            StepProgress stepProgress, Exception exception) {
        // On failure the step is marked complete at 100 so its progress does not stay partial;
        // execute still returns false.
        stepProgress.updateStepProgress(100);
    }

    @Override
    protected int initNoOfTransitions(int noOfTransitions, ManagedCluster entity, ClusterUtil clusterUtil) {
        // Example: start with 4 per instance over 25 role instances gives 100 expected
        // transitions; an empty cluster gives 0, which becomes 1000.
        noOfTransitions = noOfTransitions * clusterUtil.countRoleInstancesInCluster(entity);
        // If fsm task count is 0, assign 1000 as noOfTransitions
        noOfTransitions = noOfTransitions == 0 ? 1000 : noOfTransitions;
        return noOfTransitions;
    }

    @Override
    protected ClusterState getResult(ManagedCluster entity, OpCode operation, ClusterUtil clusterUtil) {
        // The state is looked up through ClusterUtil for this cluster and operation.
        return clusterUtil.getFSMState(entity, operation);
    }
}
