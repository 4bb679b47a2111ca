/*
 * Serializable Lombok request pairing one services config group with the system configuration;
 * both start null.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspGenConfigRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private SspServicesConfigGroup servicesConfigGroup;

    private SspSysConfiguration sysConfiguration;
}
