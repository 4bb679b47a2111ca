/*
 * Binds one service entry from JSON: its name under "service", its roles under "roleList" and its
 * configuration list. Lombok generates the accessors, equals and hashCode, and null fields are
 * omitted when written.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import lombok.Data;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ServiceParam {
    @JsonProperty("service")
    private String name;

    @JsonProperty("roleList")
    private List<MrsRole> roles;

    @JsonProperty("serviceConfig")
    private List<Configuration> serviceConfig;
}
