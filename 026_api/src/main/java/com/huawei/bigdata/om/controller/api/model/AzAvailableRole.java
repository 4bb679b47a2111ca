/*
 * Pairs a service's role with an AzAvailableRoleState of YES or NO.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class AzAvailableRole implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleName;

    private String serviceName;

    private AzAvailableRoleState state;
}
