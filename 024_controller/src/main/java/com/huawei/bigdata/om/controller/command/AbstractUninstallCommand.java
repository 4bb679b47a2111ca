/*
 * Base for wizard commands that stop and then uninstall role instances, roles, services or
 * clusters. updateSteps registers three steps on the profile: stop, uninstall and configure.
 * stopEntities and uninstallEntities each build one task per entity level, all bound to a single
 * step. They run the inherited operateEntity over the given list and report success only when
 * every entity succeeded. updateConfiguration injects configuration definitions into the cluster
 * and then resolves them. Prototype scope gives each command instance its own task fields.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.ComponentTask;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.RoleTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Abstract Class for Stopping and Uninstalling RoleInstance, Role, Service using wizard
 *
 */
@Component
@Scope("prototype")
public abstract class AbstractUninstallCommand extends AbstractWizardCommand {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractUninstallCommand.class);

    /**
     * Stop logical task status
     */
    protected SimpleTask stopTask = new SimpleTask("RESID_OM_SERVICE_0003");

    /**
     * Uninstall logical task status
     */
    protected SimpleTask uninstallTask = new SimpleTask("RESID_OM_SERVICE_0004");

    /**
     * Configure logical task status
     */
    protected ClusterTask configureTask = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private ConfigResolverUtil configurationResolver;


    /**
     * Update step status
     */
    protected void updateSteps() {
        // The status is PENDING while the three steps are added, then moves to IN_PROGRESS, so the
        // steps exist on the profile before the command shows as running.
        updateStatus(CommandProfile.CommandStatus.PENDING);
        addStep(stopTask.getStep());
        addStep(uninstallTask.getStep());
        addStep(configureTask.getStep());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /*
     * Stop the instance which is to be undeployed, stop the Roles which is to be undeployed stop the services which is
     * to be undeployed
     */
    protected boolean stopEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> uninstalledEntities) {
        // All four level tasks share the stop step, so progress from any entity kind is reported
        // under that one step.
        RoleInstanceTask stopInstance = RoleInstanceTask.produceStopTask(stopTask.getStep());
        RoleTask stopRole = RoleTask.produceStopTask(stopTask.getStep());
        ComponentTask stopService = ComponentTask.produceStopTask(stopTask.getStep());
        ClusterTask stopCluster = ClusterTask.produceStopTask(stopTask.getStep());

        // Start and end progress bracket the whole loop. The end state comes from the combined
        // status: FAILURE if any entity failed, even though every entity is still attempted.
        stopTask.setStartProgressInfo();
        Step.StepStatus stopStatus = operateEntity(uninstalledEntities, stopCluster, stopService, stopRole,
                stopInstance);
        stopTask.setEndProgressInfo(stopStatus);
        // An empty entity list yields SUCCESS, because operateEntity starts from SUCCESS.
        return stopStatus == Step.StepStatus.SUCCESS;
    }

    /*
     * Uninstall the instance which is to be undeployed Uninstall the Roles which is to be undeployed Uninstall the
     * services which is to be undeployed
     */
    protected boolean uninstallEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> uninstalledEntities) {
        // Mirrors stopEntities, but with uninstall tasks that all report into the uninstall step.
        RoleInstanceTask uninstallInstance = RoleInstanceTask.produceUnInstallTask(uninstallTask.getStep());
        RoleTask uninstallRole = RoleTask.produceUnInstallTask(uninstallTask.getStep());
        ComponentTask uninstallService = ComponentTask.produceUnInstallTask(uninstallTask.getStep());
        ClusterTask uninstallCluster = ClusterTask.produceUnInstallTask(uninstallTask.getStep());

        uninstallTask.setStartProgressInfo();
        Step.StepStatus uninstallStatus = operateEntity(uninstalledEntities, uninstallCluster, uninstallService,
                uninstallRole, uninstallInstance);
        uninstallTask.setEndProgressInfo(uninstallStatus);
        // An empty entity list yields SUCCESS here as well.
        return uninstallStatus == Step.StepStatus.SUCCESS;

    }

    /**
     * update configuration
     *
     * @param updating the cluster handle
     */
    protected void updateConfiguration(ClusterHandle updating) {
        // Generate configuration
        configDefinitionRepository.injectConfigurationsToCluster(updating.getManagedCluster(),
                updating.getStackName());
        // Definitions are injected into this cluster and stack first, so they are in place before
        // resolveConfig runs on the same cluster and stack.
        LOG.info("Inject configurations to cluster {}", updating.getManagedCluster());

        // Resolve configuration
        configurationResolver.resolveConfig(updating.getManagedCluster(), updating.getStackName(), false);
        LOG.info("resolving configuration first before starting FSM transitions of {}", updating.getManagedCluster());
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // Marks commands built on this base as uninstall operations.
        return CommandOptionType.UNINSTALL;
    }
}
