/*
 * Serializable Lombok list of per-service basic configurations, starting as an empty ArrayList.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class SspSupportedServices implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SspServiceBasicConfiguration> supportedServices = new ArrayList<>();
}
