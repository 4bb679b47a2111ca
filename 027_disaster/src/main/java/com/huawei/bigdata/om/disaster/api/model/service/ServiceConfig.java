/*
 * Groups a service name with its configuration definitions and per-role configurations; both lists
 * start empty.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The service config.
 *
 */
@Data
public class ServiceConfig {
    private String serviceName;
    private List<ConfigDef> configs = new ArrayList<>();
    private List<RoleConfig> roleConfigs = new ArrayList<>();
}
