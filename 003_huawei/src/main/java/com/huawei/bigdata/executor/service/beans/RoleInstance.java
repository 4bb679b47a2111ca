package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * A role instance as the manager lists it: its role and service, its node and its states.
 */
@Data
public class RoleInstance {
    private String id;

    private String roleName;

    private String serviceName;

    private Node node;

    private EntityHealthState healthStatus;

    private EntityState operationalStatus;

    private String haStatus;
}
