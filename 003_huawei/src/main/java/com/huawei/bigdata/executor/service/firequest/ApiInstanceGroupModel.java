package com.huawei.bigdata.executor.service.firequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * An instance group of a role in the manager's REST API v2.
 */
@Data
public class ApiInstanceGroupModel {
    private String name;

    private List<ApiConfiguration> configurations = new ArrayList<>();
}
