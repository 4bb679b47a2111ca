package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One configuration item of a service, role or instance in a cluster request: its name and
 * value, the configuration group (file) it belongs to, and its value type.
 */
@Data
@NoArgsConstructor
public class Configuration {
    private String name;

    private String value;

    private String configGroup;

    @JsonProperty("vType")
    private String vType;

    public Configuration(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Configuration(String name, String value, String configGroup) {
        this(name, value);
        this.configGroup = configGroup;
    }

    public Configuration(String name, String value, String configGroup, String vType) {
        this(name, value, configGroup);
        this.vType = vType;
    }
}
