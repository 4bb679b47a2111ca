package com.huawei.bigdata.om.controller.service;

/**
 * The service and role that a reference in an action parameter resolves to.
 */
public class ReferenceOwner {

    private final String serviceName;

    private final String roleName;

    public ReferenceOwner(String serviceName, String roleName) {
        this.serviceName = serviceName;
        this.roleName = roleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleName() {
        return roleName;
    }
}
