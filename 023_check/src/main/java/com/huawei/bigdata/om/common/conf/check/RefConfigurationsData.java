/*
 * Bundles the reference data handed to IChecker.check: stack names, cluster topology and two
 * configuration summaries, with plain getters and setters and no validation.
 */
package com.huawei.bigdata.om.common.conf.check;

import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.io.Serializable;

public class RefConfigurationsData implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty string, so getStack never returns null unless null is set explicitly.
     */
    private String stack = "";

    private String stackModel = "";

    /**
     * This field and the two summaries below stay null until their setters run, so readers should
     * expect null.
     */
    private ClusterTopology topology;

    private ConfigurationsSummary allConfigs;

    private ConfigurationsSummary modConfigs;

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }

    public ConfigurationsSummary getAllConfigs() {
        return allConfigs;
    }

    public void setAllConfigs(ConfigurationsSummary allConfigs) {
        this.allConfigs = allConfigs;
    }

    public ConfigurationsSummary getModConfigs() {
        return modConfigs;
    }

    public void setModConfigs(ConfigurationsSummary modConfigs) {
        this.modConfigs = modConfigs;
    }

    public ClusterTopology getTopology() {
        return topology;
    }

    public void setTopology(ClusterTopology topology) {
        this.topology = topology;
    }
}
