/*
 * Drives the cluster, service and role state machines through their handle methods, and the
 * role-instance startup machine directly, each starting from a state set by a setter. A report
 * event from a child that has no arc leaves the state unchanged. A request event with no arc
 * throws InvalidStateTransitionException, and the entity's other status stays where it started.
 * The role-instance test builds its factory by hand: it injects a bean factory that makes a
 * StateMachineFactory from the first constructor argument and an empty ActionsRepo, then calls
 * init.
 */
package com.huawei.bigdata.om.controller.service.managed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEventType;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ActionsRepo;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The transitions of the cluster, service, role and role-instance state machines, and the rule of
 * their dispatchers: a missing arc refuses a request (external event) but drops a late report.
 */
class EntityStateMachinesTest {

    @Test
    void clusterFailsInstallOnServiceFailureAndRefusesRequestsWithoutArc() {
        // Only the installation status of this new cluster is set. Its startup status is checked
        // at the end to still be INACTIVE.
        ClusterImpl cluster = new ClusterImpl(1, "c1");
        cluster.setInstallationStatus(ClusterState.INSTALLING);

        // A service install failure while INSTALLING moves the cluster to INSTALL_FAILED.
        cluster.handle(new ClusterEvent(ClusterEventType.SERVICE_INSTALL_FAILED, cluster));
        assertEquals(ClusterState.INSTALL_FAILED, cluster.getInstallationStatus());

        // SERVICE_INITIALIZE_SUCCESS has no arc out of INSTALL_FAILED. Because it is a report, it
        // is dropped and the state stays INSTALL_FAILED.
        cluster.handle(new ClusterEvent(ClusterEventType.SERVICE_INITIALIZE_SUCCESS, cluster));
        assertEquals(ClusterState.INSTALL_FAILED, cluster.getInstallationStatus());
        // INITIALIZE is a request, so with no arc out of INSTALL_FAILED it throws instead of being
        // dropped.
        assertThrows(InvalidStateTransitionException.class,
                () -> cluster.handle(new ClusterEvent(ClusterEventType.INITIALIZE, cluster)));
        // The failed install leaves the startup status unchanged.
        assertEquals(ClusterState.INACTIVE, cluster.getStartupStatus());
    }

    @Test
    void serviceKeepsStartFailedOnRoleReportsAndRefusesInitializeBeforeInstall() {
        ServiceImpl service = new ServiceImpl(2, "svc");
        service.setStartStatus(ServiceState.START_FAILED);

        // A role start failure reported while START_FAILED keeps the service in START_FAILED.
        service.handle(new ServiceEvent(ServiceEventType.ROLE_START_FAILURE, service));
        assertEquals(ServiceState.START_FAILED, service.getStartupStatus());
        // INITIALIZE is refused from the service's starting installation state, and the
        // installation status stays UNAVAILABLE.
        assertThrows(InvalidStateTransitionException.class,
                () -> service.handle(new ServiceEvent(ServiceEventType.INITIALIZE, service)));
        assertEquals(ServiceState.UNAVAILABLE, service.getInstallationStatus());
    }

    @Test
    void serviceWithNoRoleToStartBecomesActive() {
        ServiceImpl service = new ServiceImpl(4, "svc");
        service.setStartStatus(ServiceState.STARTING);

        // For a service with no other role to wait for, one ROLE_START_SUCCESS in STARTING makes
        // it ACTIVE.
        service.handle(new ServiceEvent(ServiceEventType.ROLE_START_SUCCESS, service));
        assertEquals(ServiceState.ACTIVE, service.getStartupStatus());
    }

    @Test
    void roleIgnoresLateInstanceReportsAndRefusesCheckWhileInactive() {
        RoleImpl role = new RoleImpl(3, "r1");

        // A new role is INACTIVE, and an instance stop failure arriving now is treated as a late
        // report and ignored.
        role.handle(new RoleEvent(RoleEventType.ROLEINSTANCE_STOP_FAILURE, role));
        assertEquals(RoleState.INACTIVE, role.getStartupStatus());
        // RUN_CHECK_SERVICE is a request with no arc out of INACTIVE, so it throws.
        assertThrows(InvalidStateTransitionException.class,
                () -> role.handle(new RoleEvent(RoleEventType.RUN_CHECK_SERVICE, role)));
    }

    @Test
    void roleInstanceDecommissionAndRecommission() throws Exception {
        RoleInstanceStateMachineFactory factory = new RoleInstanceStateMachineFactory();
        // The injected bean factory builds each StateMachineFactory from its first constructor
        // argument, taken as the initial State. Any further arguments are ignored.
        inject(factory, "beanFactory", new MethodLevelInstanceFactory() {
            @Override
            public Object produce(String name, Object... constructorArgs) {
                return new StateMachineFactory<>((State) constructorArgs[0]);
            }
        });
        inject(factory, "actionDefs", new ActionsRepo());
        // init runs only after both fields are injected, because it builds the machines through
        // them.
        factory.init();

        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> startup =
                factory.createStartupFSM(null);
        assertEquals(RoleInstanceState.INACTIVE, startup.getCurrentState());
        // DECOMMISSION has no arc out of INACTIVE, and the bare machine throws.
        assertThrows(InvalidStateTransitionException.class,
                () -> startup.doTransition(RoleInstanceEventType.DECOMMISSION, null));

        // setCurrentState jumps to ACTIVE without running a transition, so that arcs out of ACTIVE
        // can be tested.
        startup.setCurrentState(RoleInstanceState.ACTIVE);
        assertEquals(RoleInstanceState.DECOMMISSIONING,
                startup.doTransition(RoleInstanceEventType.DECOMMISSION, null));
        // RESTORATION from DECOMMISSIONING brings the instance back to ACTIVE.
        assertEquals(RoleInstanceState.ACTIVE, startup.doTransition(RoleInstanceEventType.RESTORATION, null));

        // From INACTIVE, the DECOMMISSIONED event marks the instance decommissioned, and
        // RECOMMISSION then moves it to recommissioning.
        startup.setCurrentState(RoleInstanceState.INACTIVE);
        assertEquals(RoleInstanceState.DECOMMISSIONED,
                startup.doTransition(RoleInstanceEventType.DECOMMISSIONED, null));
        assertEquals(RoleInstanceState.RECOMMISSIONING,
                startup.doTransition(RoleInstanceEventType.RECOMMISSION, null));
    }

    /**
     * Writes a private field declared on the target's own class by name, bypassing Java access
     * checks.
     */
    private static void inject(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
