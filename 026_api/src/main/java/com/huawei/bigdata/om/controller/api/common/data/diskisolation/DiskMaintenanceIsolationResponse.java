package com.huawei.bigdata.om.controller.api.common.data.diskisolation;

import lombok.Data;

/**
 * The outcome of one disk isolation step on a node agent.
 */
@Data
public class DiskMaintenanceIsolationResponse {
    private boolean success;

    private int exitCode;

    private String serviceRoleName;

    private String description;

    private String result;
}
