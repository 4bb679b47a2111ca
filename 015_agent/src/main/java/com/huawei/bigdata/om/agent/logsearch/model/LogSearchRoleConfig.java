package com.huawei.bigdata.om.agent.logsearch.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * The log categories of one role, by category name.
 */
@Data
public class LogSearchRoleConfig {
    private String roleName;

    private Map<String, LogCategory> logCategories = new HashMap<>();
}
