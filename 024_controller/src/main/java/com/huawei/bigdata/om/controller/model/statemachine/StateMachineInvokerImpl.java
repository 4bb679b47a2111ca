/*
 * Routes state machine events to their entities: after injection it registers with the shared
 * dispatcher one handler for each of the four categories, and each handler casts the event to its
 * concrete class and calls handle on the cluster, service, role or role instance that the event
 * carries. Callers send events through the handler that getEventHandler returns.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * The one invoker of the cluster, service, role and role-instance state machines: an event goes
 * through the dispatcher to the handle method of the entity it names.
 */
@Component
@SuppressWarnings("unchecked")
public class StateMachineInvokerImpl<EVENT extends Event<EVENTTYPET>, EVENTTYPET extends EventType>
        implements StateMachineInvoker<EVENT, EVENTTYPET> {
    @Inject
    private AsyncDispatcher dispatcher;

    /**
     * Runs once after injection, so the dispatcher field is set before it is used.
     */
    @PostConstruct
    public void register() {
        dispatcher.register(EventType.Category.CLUSTER, event -> {
            // The step through Event<?> makes the cast legal between differently parameterized
            // types; an event of another class would throw ClassCastException here.
            ClusterEvent clusterEvent = (ClusterEvent) (Event<?>) event;
            clusterEvent.getCluster().handle(clusterEvent);
        });
        dispatcher.register(EventType.Category.SERVICE, event -> {
            ServiceEvent serviceEvent = (ServiceEvent) (Event<?>) event;
            serviceEvent.getService().handle(serviceEvent);
        });
        dispatcher.register(EventType.Category.ROLE, event -> {
            RoleEvent roleEvent = (RoleEvent) (Event<?>) event;
            roleEvent.getManagedRole().handle(roleEvent);
        });
        dispatcher.register(EventType.Category.ROLE_INSTANCE, event -> {
            RoleInstanceEvent roleInstanceEvent = (RoleInstanceEvent) (Event<?>) event;
            roleInstanceEvent.getRoleInstance().handle(roleInstanceEvent);
        });
    }

    @Override
    public EventHandler<EVENT, EVENTTYPET> getEventHandler() {
        // Fetches the dispatcher's handler on each event rather than once, widening the event type
        // with an unchecked cast that the class annotation silences.
        return event -> dispatcher.getEventHandler().handle((Event<EventType>) (Event<?>) event);
    }
}
