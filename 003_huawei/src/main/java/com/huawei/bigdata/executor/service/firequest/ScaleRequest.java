/*
 * Defines the JSON body of a scale request: components, node groups, a start flag, an extra
 * resource and a cluster type, each bound to a snake_case key. Fields left null are omitted when
 * the object is written, and unknown keys are ignored when it is read. The methods only get and
 * set the fields.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScaleRequest {
    @JsonProperty("components")
    private List<Component> components;

    @JsonProperty("node_groups")
    private List<NodeGroup> nodeGroups;

    /**
     * Defaults to true when the key is absent on input. An explicit JSON null sets it to null, and
     * NON_NULL then leaves it out of the output.
     */
    @JsonProperty("start_component")
    private Boolean startComponent = true;

    @JsonProperty("extra_resource")
    private ExtraResource extraResource;

    @JsonProperty("cluster_type")
    private String clusterType;

    public List<NodeGroup> getNodeGroups() {
        return nodeGroups;
    }

    public void setNodeGroups(List<NodeGroup> nodeGroups) {
        this.nodeGroups = nodeGroups;
    }

    public Boolean getStartComponent() {
        return startComponent;
    }

    public void setStartComponent(Boolean startComponent) {
        this.startComponent = startComponent;
    }


    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }

    public ExtraResource getExtraResource() {
        return extraResource;
    }

    public void setExtraResource(ExtraResource extraResource) {
        this.extraResource = extraResource;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }
}
