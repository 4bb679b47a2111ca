package com.huawei.bigdata.om.controller.model.statemachine.roleinstance;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * An event for the state machines of one role instance; a result reported by an agent carries
 * the reason of a failure.
 */
public class RoleInstanceEvent extends Event<RoleInstanceEventType> {

    private final ManagedRoleInstance roleInstance;

    private final String reason;

    public RoleInstanceEvent(RoleInstanceEventType type, ManagedRoleInstance roleInstance) {
        this(type, roleInstance, "");
    }

    public RoleInstanceEvent(RoleInstanceEventType type, ManagedRoleInstance roleInstance, String reason) {
        super(type);
        this.roleInstance = roleInstance;
        this.reason = reason;
    }

    public ManagedRoleInstance getRoleInstance() {
        return roleInstance;
    }

    public String getReason() {
        return reason;
    }
}
