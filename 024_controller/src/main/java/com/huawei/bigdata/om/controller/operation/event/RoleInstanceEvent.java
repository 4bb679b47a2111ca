/*
 * Event raised around starting or stopping a batch of role instances. eventType names the phase,
 * roleInstances lists the instances involved, and failedRoleInstance may list those that failed.
 * All lists are stored as given, so later changes by the caller show through the getters.
 */
package com.huawei.bigdata.om.controller.operation.event;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.List;

public class RoleInstanceEvent extends CommandTaskEvent {

    private final RoleInstanceEventType eventType;

    private final List<ManagedRoleInstance> roleInstances;

    /**
     * The only non-final field; only the four-argument constructor sets it.
     */
    private List<ManagedRoleInstance> failedRoleInstance;

    public RoleInstanceEvent(CommandHandlerContext commandHandlerContext, RoleInstanceEventType eventType,
                             List<ManagedRoleInstance> roleInstances) {
        super(commandHandlerContext);
        this.eventType = eventType;
        this.roleInstances = roleInstances;
    }

    public RoleInstanceEvent(CommandHandlerContext commandHandlerContext, RoleInstanceEventType eventType,
                             List<ManagedRoleInstance> roleInstances, List<ManagedRoleInstance> failedRoleInstance) {
        super(commandHandlerContext);
        this.eventType = eventType;
        this.roleInstances = roleInstances;
        this.failedRoleInstance = failedRoleInstance;
    }

    public RoleInstanceEventType getEventType() {
        return eventType;
    }

    public List<ManagedRoleInstance> getRoleInstances() {
        return roleInstances;
    }

    /**
     * Null when the event was built with the three-argument constructor, so listeners must check
     * before iterating.
     */
    public List<ManagedRoleInstance> getFailedRoleInstance() {
        return failedRoleInstance;
    }

}
