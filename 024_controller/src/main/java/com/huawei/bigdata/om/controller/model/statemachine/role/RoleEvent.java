package com.huawei.bigdata.om.controller.model.statemachine.role;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * An event for the state machines of one role, with the role instance whose result caused it when it reports one back.
 */
public class RoleEvent extends Event<RoleEventType> {

    private final ManagedRole managedRole;

    private final ManagedRoleInstance roleInstance;

    public RoleEvent(RoleEventType type, ManagedRole managedRole) {
        this(type, managedRole, null);
    }

    public RoleEvent(RoleEventType type, ManagedRole managedRole, ManagedRoleInstance roleInstance) {
        super(type);
        this.managedRole = managedRole;
        this.roleInstance = roleInstance;
    }
    public ManagedRole getManagedRole() {
        return managedRole;
    }

    public ManagedRoleInstance getRoleInstance() {
        return roleInstance;
    }
}
