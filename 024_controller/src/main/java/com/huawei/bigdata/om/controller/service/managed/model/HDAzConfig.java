/*
 * Holds one configuration entry, a name and value within a group, for a service in a cluster;
 * Lombok generates accessors, builder and constructors.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 海云灾备配置信息
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HDAzConfig {
    private String clusterId;
    private String serviceName;
    private String configName;
    private String configValue;
    private String configGroupName;
}
