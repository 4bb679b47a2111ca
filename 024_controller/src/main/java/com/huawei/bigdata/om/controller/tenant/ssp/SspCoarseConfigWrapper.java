/*
 * Carries a cluster's configuration summary together with a list of coarse configs as one value,
 * with a toString that prints both. The list starts empty rather than null, so getCoarseConfigs
 * returns a usable list until setCoarseConfigs replaces it, possibly with null.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;

import java.util.ArrayList;
import java.util.List;

public class SspCoarseConfigWrapper {

    private ConfigurationsSummary configurationsSummary;

    private List<SspCoarseConfig> coarseConfigs = new ArrayList<SspCoarseConfig>();

    public SspCoarseConfigWrapper() {

    }

    public ConfigurationsSummary getConfigurationsSummary() {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary) {
        this.configurationsSummary = configurationsSummary;
    }

    public List<SspCoarseConfig> getCoarseConfigs() {
        return coarseConfigs;
    }

    public void setCoarseConfigs(List<SspCoarseConfig> coarseConfigs) {
        this.coarseConfigs = coarseConfigs;
    }

    @Override
    public String toString() {
        return "SspCoarseConfigWrapper [configurationsSummary=" + configurationsSummary + ", coarseConfigs="
                + coarseConfigs + "]";
    }

}
