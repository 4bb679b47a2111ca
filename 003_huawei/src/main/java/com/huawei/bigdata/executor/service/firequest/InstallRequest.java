package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The body of POST /cluster/install: the cluster, its node groups, the components to install on
 * them, the features switched on and whether the components start after the install.
 */
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstallRequest {
    @JsonProperty("cluster_id")
    private String clusterId;

    @JsonProperty("cluster_name")
    private String clusterName;

    @JsonProperty("cluster_type")
    private String clusterType;

    @JsonProperty("components")
    private List<Component> components = new ArrayList<>();

    @JsonProperty("enabled_features")
    private List<EnabledFeature> enabledFeatures = new ArrayList<>();

    @JsonProperty("node_groups")
    private List<NodeGroup> nodeGroups = new ArrayList<>();

    @JsonProperty("extra_resource")
    private ExtraResource extraResource;

    /**
     * Defaults to true, as in ScaleRequest.
     */
    @JsonProperty("start_component")
    private Boolean startComponent = true;
}
