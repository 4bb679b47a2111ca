/*
 * Binds the standard task to service states for a ManagedService. Each factory pairs an OpCode
 * with its accepted ServiceState set and a factor of 10 transitions per role instance. The tracker
 * total is that factor times the number of role instances in the service. Exceptions get the base
 * class's default handling, which only writes a debug line.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.EnumSet;

/**
 * Unlike ClusterTask there is no processException override, so step progress is not forced to 100
 * on failure.
 */
public class ComponentTask extends AbstractStandardTask<ServiceState, ManagedService> {

    /**
     * Construcor for Provided Parameters
     *
     * @param commandLog      CommandLog
     * @param stepProgress    StepProgress
     * @param operation       OpCode
     * @param expectedState   EnumSet
     * @param noOfTransitions no of Transitions
     */
    public ComponentTask(CommandLog commandLog, StepProgress stepProgress, OpCode operation, EnumSet<ServiceState>
            expectedState, int noOfTransitions) {
        super(commandLog, stepProgress, operation, expectedState, noOfTransitions);
    }

    public static ComponentTask produceInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        // Every factory here uses 10 transitions per role instance, whatever the operation.
        return new ComponentTask(commandLog, stepProgress, OpCode.INSTALL, EnumSet.of(ServiceState.INSTALLED), 10);
    }

    public static ComponentTask produceConfigureTask(CommandLog commandLog, StepProgress stepProgress) {
        // Configure accepts CONFIGURED or WAITINGFORLOAD as a successful end.
        return new ComponentTask(commandLog, stepProgress, OpCode.CONFIGURE,
                EnumSet.of(ServiceState.CONFIGURED, ServiceState.WAITINGFORLOAD), 10);
    }

    public static ComponentTask produceInitilizeTask(CommandLog commandLog, StepProgress stepProgress) {
        return new ComponentTask(commandLog, stepProgress, OpCode.INITIALIZE, EnumSet.of(ServiceState.AVAILABLE), 10);
    }

    public static ComponentTask produceStartTask(CommandLog commandLog, StepProgress stepProgress) {
        return new ComponentTask(commandLog, stepProgress, OpCode.START, EnumSet.of(ServiceState.ACTIVE), 10);
    }

    public static ComponentTask produceStopTask(CommandLog commandLog, StepProgress stepProgress) {
        return new ComponentTask(commandLog, stepProgress, OpCode.STOP, EnumSet.of(ServiceState.INACTIVE), 10);
    }

    public static ComponentTask produceUnInstallTask(CommandLog commandLog, StepProgress stepProgress) {
        // Uninstall must end in UNAVAILABLE.
        return new ComponentTask(commandLog, stepProgress, OpCode.UNINSTALL, EnumSet.of(ServiceState.UNAVAILABLE), 10);
    }

    @Override
    protected int initNoOfTransitions(int noOfTransitions, ManagedService entity, ClusterUtil clusterUtil) {
        // Example: 10 per instance over 6 role instances gives 60; a service with no role
        // instances gives 0, which becomes 1000.
        noOfTransitions = noOfTransitions * clusterUtil.countRoleInstancesInService(entity);
        // If fsm task count is 0, assign 1000 as noOfTransitions
        noOfTransitions = noOfTransitions == 0 ? 1000 : noOfTransitions;
        return noOfTransitions;
    }

    @Override
    protected ServiceState getResult(ManagedService entity, OpCode operation, ClusterUtil clusterUtil) {
        // The state is looked up through ClusterUtil for this service and operation.
        return clusterUtil.getFSMState(entity, operation);
    }
}
