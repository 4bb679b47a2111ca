package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Role-level task with the same operations as RoleInstanceTask. START and STOP accept only ACTIVE
 * and INACTIVE, and the transition count grows with the number of role instances.
 */
public class RoleTask extends AbstractStandardTask<RoleState, ManagedRole> {

    private static final Logger log = LoggerFactory.getLogger(RoleTask.class);

    public RoleTask(CommandLog commandLog, StepProgress stepProgress, OpCode operation,
        EnumSet<RoleState> expectedState, int noOfTransitions) {
        super(commandLog, stepProgress, operation, expectedState, noOfTransitions);
    }

    public static RoleTask produceInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        // The 10 passed by each factory is the per-instance count that initNoOfTransitions scales.
        return new RoleTask(commandLog, stepProgress, OpCode.INSTALL, EnumSet.of(RoleState.INSTALLED), 10);
    }

    public static RoleTask produceConfigureTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleTask(commandLog, stepProgress, OpCode.CONFIGURE,
            EnumSet.of(RoleState.CONFIGURED, RoleState.WAITINGFORLOAD), 10);
    }

    public static RoleTask produceInitilizeTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleTask(commandLog, stepProgress, OpCode.INITIALIZE, EnumSet.of(RoleState.AVAILABLE), 10);
    }

    public static RoleTask produceStartTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleTask(commandLog, stepProgress, OpCode.START, EnumSet.of(RoleState.ACTIVE), 10);
    }

    public static RoleTask produceStopTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleTask(commandLog, stepProgress, OpCode.STOP, EnumSet.of(RoleState.INACTIVE), 10);
    }

    public static RoleTask produceUnInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        return new RoleTask(commandLog, stepProgress, OpCode.UNINSTALL, EnumSet.of(RoleState.UNAVAILABLE), 10);
    }

    /**
     * Get Transitions number of opration
     *
     * @param origin       the origin transition's number
     * @param managedRole  the ManagedRole object to be executed
     * @param clusterUtil  it can get the manager of util class
     * @return the transition number scaled by the instance count, or 1000 if that is zero
     */
    @Override
    protected int initNoOfTransitions(int origin, ManagedRole managedRole, ClusterUtil clusterUtil) {
        // For origin 10 and 4 instances this gives 40. A role with no instances gets 1000 instead
        // of 0.
        origin = origin * managedRole.getRoleInstances().size();
        return origin == 0 ? 1000 : origin;
    }

    /**
     * obtain the result of Role operation
     *
     * @param clusterUtil  it can get the manager of util class
     * @param operation    the operation to execute
     * @param managedRole  the ManagedRole object to be executed
     * @return the result of the execute
     */
    @Override
    protected RoleState getResult(ManagedRole managedRole, OpCode operation, ClusterUtil clusterUtil) {
        // The outcome is the state ClusterUtil reports for the role as a whole under the given
        // operation.
        return clusterUtil.getFSMState(managedRole, operation);
    }
}
