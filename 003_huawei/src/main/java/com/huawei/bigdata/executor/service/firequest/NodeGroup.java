package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A node group of a cluster request: its name (such as master, core or task), its nodes, the
 * roles deployed on each of them and the nodes' specification.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeGroup {
    @JsonProperty("group")
    private String group;

    @JsonProperty("instances")
    private List<Instance> instances = new ArrayList<>();

    @JsonProperty("roles")
    private List<String> roles = new ArrayList<>();

    @JsonProperty("spec_info")
    private SpecInfo specInfo;
}
