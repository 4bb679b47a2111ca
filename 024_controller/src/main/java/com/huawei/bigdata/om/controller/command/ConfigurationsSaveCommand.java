/*
 * Saves cluster configurations by running the inherited update command with its flag set to false
 * and the cluster id recorded in the profile.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Cluster;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Command used to save the configurations for this cluster.
 */
@Component
@Scope("prototype")
@Named("configurationsSaveCommand")
public class ConfigurationsSaveCommand extends ConfigurationsUpdateCommand {

    /**
     * @param cluster
     */
    public ConfigurationsSaveCommand(Cluster cluster) {
        super(cluster, false);
        // Records the cluster id in the command profile.
        this.getProfile().setClusterId(cluster.getId());
    }

    @Override
    public String toString() {
        return "Save Configurations Command";
    }

	@Override
	public String getCommandDescriptionLocale() {
	    // Resource key for the localized description.
	    return "RESID_OM_COMMAND_DESCRIPTION_0023";
	}

}
