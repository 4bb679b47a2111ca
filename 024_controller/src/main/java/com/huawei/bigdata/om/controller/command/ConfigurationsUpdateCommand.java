/*
 * Update command that adds a display name and description resource key to the shared
 * configuration-operation behaviour of its superclass. The two-argument constructor passes the
 * internal-command flag through, and ConfigurationsSynchronizeCommand uses it to build its nested
 * update.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Cluster;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Command to update configurations.
 */
@Component
@Scope("prototype")
@Named("configurationsUpdateCommand")
public class ConfigurationsUpdateCommand extends AbstractConfigurationsOperationCommand {
    public ConfigurationsUpdateCommand(final Cluster cluster) {
        super(cluster);
        // Both constructors set the profile's cluster id only after the superclass constructor has
        // run.
        this.getProfile().setClusterId(cluster.getId());
    }
    public ConfigurationsUpdateCommand(final Cluster cluster, boolean asInternalCommand) {
        super(cluster, asInternalCommand);
        this.getProfile().setClusterId(cluster.getId());
    }
    @Override
    public String toString() {
        return "Update Configurations Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0023";
    }
}
