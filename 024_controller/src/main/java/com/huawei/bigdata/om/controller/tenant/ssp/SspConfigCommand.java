/*
 * Runs a cluster configuration update and, once it succeeds, records the coarse configs in the
 * static service pool's persisted summary. execute builds a ConfigurationsUpdateCommand for the
 * cluster, copies its logical steps into this command and hands it this command's profile, so its
 * progress and status land here. Only after a SUCCESS status is the summary merged and persisted;
 * any other status is copied through unchanged.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.command.AbstractCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsUpdateCommand;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each request its own instance, as the fields hold one request's cluster,
 * summary and configs.
 */
@Component
@Scope("prototype")
@Named("sspConfigCommand")
public class SspConfigCommand extends AbstractCommand {
    private Cluster cluster;
    private SspCoarseConfigSummary sspCoarseConfigSummary;
    private List<SspCoarseConfig> coarseConfigs;
    private SspConfigContext sspConfigContext;
    private StaticServicePool staticServicePool;

    @Inject
    private MethodLevelInstanceFactory factory;

    public SspConfigCommand(Cluster cluster, SspCoarseConfigSummary sspCoarseConfigSummary,
            List<SspCoarseConfig> coarseConfigs, StaticServicePool staticServicePool) {
        // Reads the cluster id first, so a null cluster fails here before any field is set.
        getProfile().setClusterId(cluster.getId());
        this.cluster = cluster;
        this.sspCoarseConfigSummary = sspCoarseConfigSummary;
        this.coarseConfigs = coarseConfigs;
        this.staticServicePool = staticServicePool;
    }


    @Override
    public void execute() {

        // The factory is field-injected, so it is only available after construction and cannot be
        // used by the constructor.
        ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class,
                new Object[]{cluster});

        // Add command steps to current scope
        for (Step step : updateCommand.getProfile().getLogicalSteps()) {
            appendStep(step);
        }

        // Steps were copied from the update command's own profile before this swap; afterwards
        // both commands share this profile, so updateCommand's progress is reported through this
        // command.
        updateCommand.setProfile(getProfile());
        updateCommand.execute();

        if (updateCommand.getCommandStatus().equals(CommandProfile.CommandStatus.SUCCESS)) {
            try {
                sspCoarseConfigSummary.setConfigurations(SspUtil.mergeCoarseConfig(
                        sspCoarseConfigSummary.getConfigurations(), coarseConfigs));
                staticServicePool.updatePersistSspCoarseConfigSummary(sspCoarseConfigSummary);
                setCommandStatus(updateCommand.getCommandStatus());
            } catch (SspException e) {
                setCommandStatus(CommandProfile.CommandStatus.FAILURE);
                getProfile().setErrorDescription("RESID_OM_SSP_0045");
            }
        } else {
            setCommandStatus(updateCommand.getCommandStatus());
        }
    }


    public Cluster getCluster() {
        return cluster;
    }

    public SspCoarseConfigSummary getSspCoarseConfigSummary() {
        return sspCoarseConfigSummary;
    }

    public List<SspCoarseConfig> getCoarseConfigs() {
        return coarseConfigs;
    }

    @Override
    public String toString() {
        return "Save static service pool configurations.";
    }


    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_SSP_0039";
    }

}
