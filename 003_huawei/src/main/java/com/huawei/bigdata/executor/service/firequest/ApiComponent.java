package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * A component the manager can install: its id (pack and version, as "Pack_component_version"),
 * its name and the services it depends on.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiComponent {
    private String componentId;

    private String componentName;

    private String depends;
}
