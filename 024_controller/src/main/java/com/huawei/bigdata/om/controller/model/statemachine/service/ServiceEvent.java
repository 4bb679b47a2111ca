package com.huawei.bigdata.om.controller.model.statemachine.service;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

/**
 * An event for the state machines of one service, with the role whose result caused it when it reports one back.
 */
public class ServiceEvent extends Event<ServiceEventType> {

    private final ManagedService service;

    private final ManagedRole role;

    public ServiceEvent(ServiceEventType type, ManagedService service) {
        this(type, service, null);
    }

    public ServiceEvent(ServiceEventType type, ManagedService service, ManagedRole role) {
        super(type);
        this.service = service;
        this.role = role;
    }
    public ManagedService getService() {
        return service;
    }

    public ManagedRole getRole() {
        return role;
    }
}
