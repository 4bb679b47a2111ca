package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.clustersetup.Role;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A component (service) of an install request: its roles and service-level configurations.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Component {
    private String name;

    private List<Role> roles = new ArrayList<>();

    private List<Configuration> config = new ArrayList<>();
}
