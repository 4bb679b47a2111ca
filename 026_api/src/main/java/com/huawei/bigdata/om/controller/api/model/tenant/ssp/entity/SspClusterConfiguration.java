/*
 * Serializable Lombok bean pairing a service resource configuration with the system configuration;
 * restartAffectedComponents is false unless set.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspClusterConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private SspServiceResourceConfiguration serviceResConfiguration;

    private SspSysConfiguration sysConfiguration;

    private boolean restartAffectedComponents;
}
