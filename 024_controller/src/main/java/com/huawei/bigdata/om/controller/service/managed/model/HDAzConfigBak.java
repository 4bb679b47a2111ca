/*
 * Same fields as HDAzConfig as a separate type; outside the package it is created through the
 * builder or the no-argument constructor.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HDAzConfigBak {
    private String clusterId;
    private String serviceName;
    private String configName;
    private String configValue;
    private String configGroupName;
}
