/*
 * Runs one lifecycle operation (install, configure, initialize, start, stop or uninstall) on a
 * managed service as a progress step, and reports success when the service's resulting state is
 * one of the states expected for that operation. The static factories pair each operation code
 * with its expected states and a base transition count of 10. execute multiplies that count by the
 * service's role instances and installs a StatusTracker on the service before running the
 * operation. executeNotSetStatusTracker runs the same check without the scaling or the callback.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(ComponentTask.class);

    private OpCode operation;
    /**
     * Set of acceptable end states; a result outside it makes execute return false.
     */
    private EnumSet<ServiceState> expectedState;
    /**
     * Base number of state transitions handed to the StatusTracker; execute multiplies this field
     * itself.
     */
    private int noOfTransitions;

    /**
     * Builds the step from a description string; the other constructor takes an existing Step.
     */
    public ComponentTask(String stepDescription, OpCode operation, EnumSet<ServiceState> expectedState,
            int noOfTransitions) {
        super(stepDescription);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    public ComponentTask(OpCode operation, Step step, EnumSet<ServiceState> expectedState, int noOfTransitions) {
        super(step);
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    public static ComponentTask produceInstallTask(Step step) {
        return new ComponentTask(OpCode.INSTALL, step, EnumSet.of(ServiceState.INSTALLED), 10);
    }

    public static ComponentTask produceConfigureTask(Step step) {
        // Configure counts as successful in either of two states, so a service left waiting for
        // load still passes.
        return new ComponentTask(OpCode.CONFIGURE, step, EnumSet.of(ServiceState.CONFIGURED, ServiceState.WAITINGFORLOAD), 10);
    }

    public static ComponentTask produceInitilizeTask(Step step) {
        return new ComponentTask(OpCode.INITIALIZE, step, EnumSet.of(ServiceState.AVAILABLE), 10);
    }
    public static ComponentTask produceStartTask(Step step) {
        return new ComponentTask(OpCode.START, step, EnumSet.of(ServiceState.ACTIVE), 10);
    }
    
    public static ComponentTask produceStartTask(String stepDescription) {
        return new ComponentTask(stepDescription, OpCode.START, EnumSet.of(ServiceState.ACTIVE), 10);
    }
    
    public static ComponentTask produceStopTask(Step step) {
        return new ComponentTask(OpCode.STOP, step, EnumSet.of(ServiceState.INACTIVE), 10);
    }
    
    public static ComponentTask produceStopTask(String stepDescription) {
        return new ComponentTask(stepDescription, OpCode.STOP, EnumSet.of(ServiceState.INACTIVE), 10);
    }
    
    public static ComponentTask produceUnInstallTask(Step step) {
        return new ComponentTask(OpCode.UNINSTALL, step, EnumSet.of(ServiceState.UNAVAILABLE), 10);
    }

    public boolean execute(ManagedService service, ClusterUtil clusterUtil) {
        ServiceState resultState = null;
        try {
            // The transition count scales with the number of role instances. With a constructed
            // value of 10 and 4 instances this gives 40.
            noOfTransitions *= clusterUtil.countRoleInstancesInService(service);
            // A service with no role instances makes the product 0, so a fallback of 1000
            // transitions is used instead.
            noOfTransitions = noOfTransitions == 0 ? 1000 : noOfTransitions;

            // The tracker must be set before operation.run so the state changes made during the
            // run are reported against this step.
            service.setStateChangeCallback(new StatusTracker(step, noOfTransitions));

            LOG.info("Started step '{}' for service '{}'", step.getStepDescription(), service);
            operation.run(service);

            // The state is read after run returns, and only membership in expectedState decides
            // the result.
            resultState = clusterUtil.getFSMState(service, operation);

            if (expectedState.contains(resultState)) {
                return true;
            } else {
                LOG.error("Operation resulted in unexpected state '{}', expecting state '{}' for service '{}'",
                        resultState, expectedState, service);
                return false;
            }
        } catch (Exception e) {
            // The state is read again only for the log; the exception is not rethrown and the task
            // reports false.
            resultState = clusterUtil.getFSMState(service, operation);
            LOG.error(
                    "Exception while Operation {}. Resulted in state '{}' while transiting to state '{}' for service '{}'",
                    operation, resultState, expectedState, service, e);
            return false;
        } finally {
            // Runs on success, failure and exception, logging the step's final status and
            // completion percentage.
            LOG.info("Completed step '{}' with status '{}' at {} % for service '{}'", step.getStepDescription(),
                    step.getStepStatus(), step.getStepProgress().getPercentageOfCompletion(), service);
        }
    }

    /**
     * Same run-and-check flow as execute, but it neither scales noOfTransitions nor installs a
     * StatusTracker, so this task sets up no progress callback of its own.
     */
    public boolean executeNotSetStatusTracker(ManagedService service, ClusterUtil clusterUtil) {
        ServiceState resultState = null;
        try {
            LOG.info("Started step '{}' for service '{}'", step.getStepDescription(), service);
            operation.run(service);

            resultState = clusterUtil.getFSMState(service, operation);

            if (expectedState.contains(resultState)) {
                return true;
            } else {
                LOG.error("Operation resulted in unexpected state '{}', expecting state '{}' for service '{}'",
                        resultState, expectedState, service);
                return false;
            }
        } catch (Exception e) {
            resultState = clusterUtil.getFSMState(service, operation);
            LOG.error(
                    "Exception while Operation {}. Resulted in state '{}' while transiting to state '{}' for service '{}'",
                    operation, resultState, expectedState, service, e);
            return false;
        } finally {
            LOG.info("Completed step '{}' with status '{}' at {} % for service '{}'", step.getStepDescription(),
                    step.getStepStatus(), step.getStepProgress().getPercentageOfCompletion(), service);
        }
    }
}
