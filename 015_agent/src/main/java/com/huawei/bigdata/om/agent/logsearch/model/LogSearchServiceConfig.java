package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * The log configuration of one service: its roles, by role name.
 */
@Data
public class LogSearchServiceConfig {
    private String serviceName;

    private Map<String, LogSearchRoleConfig> roleConfigs = new HashMap<>();
}
