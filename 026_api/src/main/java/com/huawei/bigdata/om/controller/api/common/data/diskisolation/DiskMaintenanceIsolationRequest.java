package com.huawei.bigdata.om.controller.api.common.data.diskisolation;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks a node agent to isolate (detach) or restore (attach) the disk at a mount point for one
 * role instance. The action is "detach" unless set otherwise.
 */
@Data
@NoArgsConstructor
public class DiskMaintenanceIsolationRequest {
    private String mountPoint;

    private String roleName;

    private String serviceName;

    private String categoryName;

    private int clusterId;

    private int serviceId;

    private String isolationAction = "detach";

    public DiskMaintenanceIsolationRequest(String mountPoint, String roleName, String serviceName,
        String categoryName, int clusterId, int serviceId) {
        this.mountPoint = mountPoint;
        this.roleName = roleName;
        this.serviceName = serviceName;
        this.categoryName = categoryName;
        this.clusterId = clusterId;
        this.serviceId = serviceId;
    }
}
