/*
 * Jackson bean describing one role placement: role name from JSON "roleName", node group name from
 * "nodeGroupName", a list of IPs, a single Configuration, and a roleConfig list of Configuration
 * entries. NON_NULL leaves null fields out when serializing. Unknown properties are ignored on
 * input. Lombok @Data adds getters, equals, hashCode and toString, and the explicit setters repeat
 * the JSON names so reading and writing use the same keys.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
public class MrsRole {
    /**
     * The name of the role. Original Name: "roleName"
     */
    @Getter
    @JsonProperty("roleName")
    private String name;

    /**
     * The field is nodeGroup, but the annotations on it and on setNodeGroup bind it to the JSON
     * key "nodeGroupName" in both directions.
     */
    @Getter
    @JsonProperty("nodeGroupName")
    private String nodeGroup;

    /**
     * The IPs of the role. Original Name: "ips"
     */
    @Getter
    @JsonProperty("ips")
    private List<String> ips;

    /**
     * A single Configuration kept separate from the roleConfig list, and left out of the output
     * when null.
     */
    @Getter
    @JsonProperty("config")
    private Configuration config;

    /**
     * The role configuration. Original Name: "roleConfig"
     */
    @Getter
    @JsonProperty("roleConfig")
    private List<Configuration> roleConfig = new ArrayList<>();

    /**
     * The roleName. Original Name: "roleName"
     */
    @JsonProperty("roleName")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The nodeGroupName. Original Name: "nodeGroupName"
     */
    @JsonProperty("nodeGroupName")
    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    @JsonProperty("ips")
    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    @JsonProperty("config")
    public void setConfig(Configuration config) {
        this.config = config;
    }

    /**
     * Replaces the default empty list. A JSON null stores null here, and NON_NULL then drops
     * roleConfig from serialized output.
     */
    @JsonProperty("roleConfig")
    public void setRoleConfig(List<Configuration> roleConfig) {
        this.roleConfig = roleConfig;
    }
}
