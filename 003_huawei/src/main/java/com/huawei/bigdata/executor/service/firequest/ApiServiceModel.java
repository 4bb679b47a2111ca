package com.huawei.bigdata.executor.service.firequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A service to add through the manager's REST API v2.
 */
@Data
public class ApiServiceModel {
    private String name;

    private String displayName;

    private String componentId;

    private String componentName;

    private String dependOnServices;

    private List<ApiConfiguration> configurations = new ArrayList<>();

    private List<ApiRoleModel> roles = new ArrayList<>();
}
