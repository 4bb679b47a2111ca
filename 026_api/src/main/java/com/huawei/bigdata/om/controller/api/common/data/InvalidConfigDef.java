/*
 * Describes one configuration value that failed a check: its service, role, instance and config
 * group, host address, name and value, and the error type and details.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class InvalidConfigDef implements Serializable {
    private static final long serialVersionUID = 1L;

    private String configGroup;

    private String errorDetails;

    private String errorType;

    private String instanceGroup;

    private String ipAddress;

    private String name;

    private String role;

    private String service;

    private String value;
}
