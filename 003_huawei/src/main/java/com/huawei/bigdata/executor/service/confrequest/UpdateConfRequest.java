/*
 * Top-level body of a configuration update: the ComponentConf entries to apply, plus a flag asking
 * for affected components to be restarted.
 */
package com.huawei.bigdata.executor.service.confrequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateConfRequest {
    @JsonProperty("components")
    private List<ComponentConf> components;

    /**
     * A primitive, so it is false when the JSON omits it.
     */
    @JsonProperty("restartAffectedComponents")
    private boolean restartAffectedComponents;

    /**
     * Unlike the nested getters, this returns null when no components were sent.
     */
    public List<ComponentConf> getComponents() {
        return components;
    }

    public void setComponents(List<ComponentConf> components) {
        this.components = components;
    }

    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }
}
