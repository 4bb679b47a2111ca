/*
 * Builds command-task steps for one role instance by pairing an OpCode with the RoleInstanceState
 * values that count as its expected outcome. Each static factory passes a fixed transition count
 * of 10 to AbstractStandardTask, together with the command log and step progress. getResult
 * reports the instance's state for the operation through ClusterUtil.getFSMState.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the RoleInstanceTask of steps
 */
public class RoleInstanceTask extends AbstractStandardTask<RoleInstanceState, ManagedRoleInstance> {

    private static final Logger log = LoggerFactory.getLogger(RoleInstanceTask.class);

    /**
     * Arguments pass straight to the base class. This class does not override initNoOfTransitions,
     * unlike RoleTask, which multiplies the count by the number of instances and uses 1000 when
     * that product is zero.
     */
    public RoleInstanceTask(CommandLog commandLog, StepProgress stepProgress, OpCode operation,
        EnumSet<RoleInstanceState> expectedState, int noOfTransitions) {
        super(commandLog, stepProgress, operation, expectedState, noOfTransitions);
    }

    public static RoleInstanceTask produceInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.INSTALL,
            EnumSet.of(RoleInstanceState.INSTALLED), 10);
    }

    public static RoleInstanceTask produceConfigureTask(CommandLog commandLog, StepProgress stepProgress) {
        // CONFIGURE accepts either CONFIGURED or WAITINGFORLOAD as an end state.
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.CONFIGURE,
            EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD), 10);
    }

    public static RoleInstanceTask produceInitilizeTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.INITIALIZE,
            EnumSet.of(RoleInstanceState.AVAILABLE), 10);
    }

    public static RoleInstanceTask produceStartTask(CommandLog commandLog, StepProgress stepProgress) {
        // START also accepts DECOMMISSIONED, so an instance that ends up decommissioned still
        // matches; RoleTask's start step accepts only ACTIVE.
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.START,
            EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED), 10);
    }

    public static RoleInstanceTask produceStopTask(CommandLog commandLog, StepProgress stepProgress) {
        // STOP likewise accepts DECOMMISSIONED alongside INACTIVE.
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.STOP,
            EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED), 10);
    }

    public static RoleInstanceTask produceUnInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleInstanceTask(commandLog, stepProgress, OpCode.UNINSTALL,
            EnumSet.of(RoleInstanceState.UNAVAILABLE), 10);
    }

    /**
     * obtain the result of RoleInstance operation
     *
     * @param clusterUtil  it can get the manager of util class
     * @param operation    the operation to execute
     * @param roleInstance the ManagedRoleInstance object to be executed
     * @return the result of the execute
     */
    @Override
    protected RoleInstanceState getResult(ManagedRoleInstance roleInstance, OpCode operation,
        ClusterUtil clusterUtil) {
        // Delegates entirely to ClusterUtil, which takes both the instance and the operation.
        return clusterUtil.getFSMState(roleInstance, operation);
    }

}
