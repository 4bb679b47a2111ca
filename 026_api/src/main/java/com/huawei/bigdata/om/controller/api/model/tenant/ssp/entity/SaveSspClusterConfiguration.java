/*
 * Serializable Lombok envelope holding one SspClusterConfiguration, which is null until set.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SaveSspClusterConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private SspClusterConfiguration sspClusterConfiguration;
}
