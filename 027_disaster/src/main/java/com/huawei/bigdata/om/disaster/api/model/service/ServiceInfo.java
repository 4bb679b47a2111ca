/*
 * Identifies a service by cluster id, service name and name service. The fields are protected, so
 * a subclass's toString can use them directly.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

/**
 * The basic information of service.
 *
 */
@Data
public class ServiceInfo {
    protected int clusterId;
    protected String serviceName;
    protected String nameService;

    public ServiceInfo() {

    }

    public ServiceInfo(int clusterId, String serviceName, String nameService) {
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.nameService = nameService;
    }
}
