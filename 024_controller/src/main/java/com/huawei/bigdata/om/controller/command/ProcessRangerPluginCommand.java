/*
 * Enables or disables the Ranger plugin of one service in one cluster. execute first runs a
 * verification step, which loads the cluster handle, managed cluster, managed service and the
 * stack's extracmd and extraconfig into fields. Every later stage reads those fields, so
 * validateParameters must run first. It then runs a child extracmd command and a child
 * configuration-update command built from the extraconfig. Both children share this command's
 * profile, so their steps and status appear as this command's own. The new Ranger status is
 * written to the service only if the command status is SUCCESS at the end, and abort checks sit
 * between the stages.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Extraconfig;
import com.huawei.bigdata.om.controller.model.stack.component.Value;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * This command will do the follow things:<br/>
 *
 * 1. Check whether the operation is allowed; <br/>
 * 2. Execute the Ranger plugin extracmd of the service<br/>
 * 3. Update configurations<br/>
 */
@Scope("prototype")
@Named("processRangerPluginCommand")
public class ProcessRangerPluginCommand extends AbstractCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(ProcessRangerPluginCommand.class);

    private int clusterId;
    private String serviceName;
    /**
     * Target state: ENABLE selects the "StartRangerPlugin" definitions and command, and any other
     * value selects "StopRangerPlugin".
     */
    private RangerAuthStatus rangerAuthStatus;
    /**
     * This field and the four below stay null until validateParameters fills them, so no stage may
     * run before verification.
     */
    private ClusterHandle clsHandle;
    private ManagedCluster managedCluster;
    private ManagedService managedService;
    private Extracmd extracmd;
    private Extraconfig extraconfig;

    // key step of the execution
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    @Inject
    private Clusters clusters;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private StackDefinitions stackDefinations;

    /**
     * Only stores the inputs. Validation waits until execute, so bad input shows up as a failed
     * verification step, not as a constructor exception.
     */
    public ProcessRangerPluginCommand(int clusterId,String serviceName,RangerAuthStatus rangerAuthStatus)
    {
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.rangerAuthStatus = rangerAuthStatus;

        getProfile().setClusterId(clusterId);
    }

    @Override
    public void execute() {
        LOG.info(" execution started Ranger pluin for {} ,clusterId = {}, rangerAuthStatus = {}.",serviceName,clusterId,rangerAuthStatus);
        // The step is registered before the status turns IN_PROGRESS, so progress reporting
        // already has the verification step to show.
        addStep(verification.getStep());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        verification.setStartProgressInfo("Verification starts.");
        try {
            // Each failed Preconditions check throws IllegalArgumentException, which is turned
            // into a failed step and a failed command below.
            verification.validateParameters();
        } catch (IllegalArgumentException e) {
            LOG.error("ProcessRangerPluginCommand execution failed due to {}", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());

            // Fails the whole command with the checked message. Fields assigned before the failing
            // check keep their values.
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }
        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");

        // Stops between stages when updateStatusIfAborting reports an abort request; no further
        // child command is started.
        if(updateStatusIfAborting())
        {
            return;
        }

        // execute ranger plugin extracmd
        if(!processRangerPlugin())
        {
            // A false result means the child extracmd command reported FAILURE, and that status
            // has already been copied onto this command.
            return;
        }

        if(updateStatusIfAborting())
        {
            return;
        }

        // update service configs
        if(!updateServiceConfigs())
        {
            // On false, updateServiceConfigs has already set FAILURE with the child's error
            // description.
            return;
        }

        // update service ranger auth status
        updateServiceRangerStatus();
    }

    /**
     * Reads the status the earlier stages left on the shared profile. For example, a skipped
     * script sets SUCCESS, so the service's Ranger status is still updated after the config
     * change.
     */
    private void updateServiceRangerStatus() {
        if(getCommandStatus() == CommandProfile.CommandStatus.SUCCESS)
        {
            LOG.info("Service {} 's rangerAuthStatus changed from {} to {}.",serviceName,managedService.getRangerAuthStatus(),rangerAuthStatus);
            managedService.setRangerAuthStatus(rangerAuthStatus);
        }else {
            LOG.error("Ranger Plugin Opertion failed， rangerAuthStatus is still {}.",managedService.getRangerAuthStatus());
        }
    }

    private boolean processRangerPlugin()
    {
        // The script is skipped when the list is null or empty, or when its first entry is named
        // "--" (in any letter case). For example, scripts [{name "--"}] leads to no child command
        // at all.
        if(extracmd.getScript() == null || extracmd.getScript().size() == 0 || StringUtils.equalsIgnoreCase("--",extracmd.getScript().get(0).getName()))
        {
            LOG.info("Skip Ranger script.");
            // Marks success so the configuration update and the final status change still run when
            // the script is skipped.
            setCommandStatus(CommandProfile.CommandStatus.SUCCESS);
            return true;
        }else {
            ExtracmdOperationCommand extracmdOperationCommand = getExtracmdOperationCommand();

            if (extracmdOperationCommand == null) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "Failed to GET EXTRACMD.");
            }

            //copy steps from the extracmd command to current command
            for(Step step : extracmdOperationCommand.getProfile().getLogicalSteps())
            {
                // Copies the child's logical steps into this command's steps so they appear in its
                // progress.
                appendStep(step);
            }

            // Hands this command's profile to the child, so the child's step updates land directly
            // on this command.
            extracmdOperationCommand.setProfile(getProfile());
            extracmdOperationCommand.execute();

            // The child's final status becomes this command's status, whether it is success or
            // failure.
            setCommandStatus(extracmdOperationCommand.getCommandStatus());
            if (extracmdOperationCommand.getCommandStatus().equals(CommandProfile.CommandStatus.FAILURE)) {
                LOG.error("execute start ranger plugin failed.");
                return false;
            }
            return true;
        }
    }

    private boolean updateServiceConfigs() {
        // Builds a configuration-update command from a cluster object that carries only the
        // extraconfig-derived settings.
        ConfigurationsUpdateCommand updateCommand=factory.produce(ConfigurationsUpdateCommand.class,constructConfigCluster(),true);
        updateCommand.setAsHelperCommand(true);
        for(Step step : updateCommand.getProfile().getLogicalSteps())
        {
            appendStep(step);
        }
        // Same sharing as the extracmd child: the update writes its progress into this command's
        // profile.
        updateCommand.setProfile(getProfile());
        updateCommand.execute();
        if(updateCommand.getCommandStatus()==CommandProfile.CommandStatus.SUCCESS){
            return true;
        }else{
            // The failure text comes from the update command's profile error description.
            updateStatus(CommandProfile.CommandStatus.FAILURE,updateCommand.getProfile().getErrorDescription());
        }
        return false;
    }

    /**
     * Fills only the id, stack model, stack name, cluster name and converted configurations;
     * nothing else is set on the new Cluster.
     */
    private Cluster constructConfigCluster() {
        Cluster cluster=new Cluster();
        cluster.setId(clusterId);
        cluster.setStackModel(clsHandle.getStackModel());
        cluster.setStack(clsHandle.getStackName());
        cluster.setName(managedCluster.getName());
        cluster.setConfigurations(convertExtraConfig2ConfigSummary(extraconfig));
        return cluster;
    }

    /**
     * get an extracmd command that starts or stops the Ranger plugin
     * @return
     */
    private ExtracmdOperationCommand getExtracmdOperationCommand()
    {
       // The action name follows the same ENABLE/other rule used in verification, so the command
       // runs the extracmd that was checked there. The last three arguments are an empty list and
       // two empty strings.
       ExtracmdOperationCommand extracmdOperationCommand = factory.produce(ExtracmdOperationCommand.class, clusterId, serviceName,
        										rangerAuthStatus==RangerAuthStatus.ENABLE?"StartRangerPlugin":"StopRangerPlugin",new ArrayList<>(),"","");
       extracmdOperationCommand.setAsInternalCommand(true);

       return extracmdOperationCommand;
    }

    /**
     * Returns an empty summary when the extraconfig, its configs holder or its config list is
     * missing or empty. Otherwise it builds one component entry named after the service. Configs
     * without a role go to the component level, and configs with a role are grouped into one
     * RoleConfigurations per role name. For example, a (no role), b (role R) and c (role R) give
     * component [a] with child R [b, c].
     */
    private ConfigurationsSummary convertExtraConfig2ConfigSummary(Extraconfig extraConfig){
        ConfigurationsSummary configSummary=new ConfigurationsSummary();
        if(null==extraConfig||null==extraConfig.getConfigs()){
            LOG.info("No configs need to update.");
            return configSummary;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Config> configs=extraConfig.getConfigs().getConfig();
        if(CollectionUtils.isEmpty(configs)){
            LOG.info("No configs need to update.");
            return configSummary;
        }
        ComponentConfigurations componentConfigs=new ComponentConfigurations();
        configSummary.getComponents().add(componentConfigs);
        componentConfigs.setComponentName(serviceName);
        componentConfigs.setPackName(managedService.getComponentPackName());
        for(com.huawei.bigdata.om.controller.model.stack.component.Config configuration:configs){
            LOG.info("config is {},value is {},role is {}, name is {},",configuration.getCategory(),configuration.getValue(),configuration.getRole(),configuration.getName());
            // StringUtils.isEmpty treats both null and "" as having no role.
            if(StringUtils.isEmpty(configuration.getRole())){
                componentConfigs.getConfigurations().add(convertConfigurationDefination(configuration));
            }else{
                // An existing group for the role is looked up first, so repeated role names share
                // one RoleConfigurations instead of creating duplicates.
                RoleConfigurations roleConfigurations=componentConfigs.getRole(configuration.getRole());
                if(null==roleConfigurations){
                    roleConfigurations=new RoleConfigurations();
                    roleConfigurations.setRoleName(configuration.getRole());
                    componentConfigs.getChildren().add(roleConfigurations);

                }
                roleConfigurations.getConfigurations().add(convertConfigurationDefination(configuration));
            }
        }
        return configSummary;
    }

    /**
     * Maps one stack config to a definition, taking the value that matches the cluster's stack
     * model. Overwrite and inherit are always set to false.
     */
    private ConfigurationDefinition convertConfigurationDefination(com.huawei.bigdata.om.controller.model.stack.component.Config configuration){
        ConfigurationDefinition configurationDefinition=new ConfigurationDefinition();
        configurationDefinition.setName(configuration.getName());
        String configValue = getConfigValue(configuration.getValue());
        configurationDefinition.setValue(configValue);
        configurationDefinition.setConfigGroup(configuration.getCategory());
        configurationDefinition.setOverwrite(false);
        configurationDefinition.setInherit(false);
        return configurationDefinition;
    }

    /**
     * Returns the first Value whose model is empty or equals the cluster's stack model, so list
     * order decides ties. For example, [model X, model ""] on a cluster with model Y yields the
     * second value. If nothing matches, it logs an error and returns "".
     */
    private String getConfigValue(List<Value> value) {
        for(Value v:value){
            if(StringUtils.isEmpty(v.getModel())||StringUtils.equals(v.getModel(),clsHandle.getStackModel())){
                return v.getValue();
            }
        }
        LOG.error("Can't found match Value for model:{}, return EMPTY.",clsHandle.getStackModel());
        return "";
    }

    @Override
    public String toString()
    {
        return "ProcessRangerPlugin for " + serviceName;
    }

    @Override
    public String getCommandDescriptionLocale() {
        // ENABLE uses description resource 0051, and every other status uses 0052, each with the
        // service name.
        if(rangerAuthStatus==RangerAuthStatus.ENABLE){
            return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0051", serviceName);
        }
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0052", serviceName);
    }


    /**
     * The task verifies the input and prepares the environment for the rest of steps
     */
    private class VerificationTask extends SimpleTask
    {
        public VerificationTask(String stepDescription)
        {
            super(stepDescription);
        }

        /**
         * Validates the parameters and loads the cluster, service and Ranger plugin definitions
         */
        private void validateParameters()
        {
            updateStep(Step.StepStatus.IN_PROGRESS, 10);
            //1. validate that the ID of the cluster is valid
            Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");

            //2. check if the cluster state is expected then get the referred cluster
            clsHandle = clusters.getClusterHandleById(clusterId);
            // Guava fills the resource text's %s placeholder with clusterId only when the check
            // fails.
            Preconditions.checkArgument(clsHandle != null, LanguageRepository.getLanResById("en-us","RESID_OM_CONFIGAUDIT_0002"), clusterId);

            //3. ensure that the cluster is not detached
            managedCluster = clsHandle.getManagedCluster();
            Preconditions.checkArgument(!managedCluster.isDetached(), "Failed to perform this operation. The specified cluster %s has been uninstalled.", clusterId);

            updateStep(Step.StepStatus.IN_PROGRESS, 30);
            managedService = clusterUtil.getServiceByName(clusterId, serviceName);
            // This message is formatted in advance with the service name, unlike the cluster
            // checks, which use Guava's lazy template arguments.
            Preconditions.checkArgument(managedService != null, String.format(LanguageRepository.getLanResById("en-us","RESID_OM_COMMANDERROR_0020"),serviceName));

            //4. get the Ranger plugin extracmd and extraconfig of the service to verify
            updateStep(Step.StepStatus.IN_PROGRESS, 50);
            // Looks up the extracmd under the fixed "DEFAULT_STACK" stack name, using the
            // service's pack and component names.
            if(rangerAuthStatus==RangerAuthStatus.ENABLE) {
                extracmd = stackDefinations.getServiceExtracmdByName("DEFAULT_STACK",
                        managedService.getComponentPackName(), managedService.getComponentName(),"StartRangerPlugin");
            }else {
                extracmd = stackDefinations.getServiceExtracmdByName("DEFAULT_STACK",
                        managedService.getComponentPackName(), managedService.getComponentName(),"StopRangerPlugin");
            }
            Preconditions.checkArgument(extracmd != null,
                    String.format("Service %s do not support Ranger Auth.",serviceName));
            // An extracmd with no model applies to every stack model; otherwise it must equal the
            // cluster's model.
            Preconditions.checkArgument((StringUtils.isEmpty(extracmd.getModel())||StringUtils.equals(extracmd.getModel(),clsHandle.getStackModel())),
                    String.format("Service %s do not support Ranger Auth under model %s.",serviceName,clsHandle.getStackModel()));

            if(rangerAuthStatus==RangerAuthStatus.ENABLE) {
                extraconfig = stackDefinations
                        .getComponentExtraConfigs("DEFAULT_STACK", managedService.getComponentPackName(),
                                managedService.getComponentName(), "StartRangerPlugin");
            }else {
                extraconfig = stackDefinations
                        .getComponentExtraConfigs("DEFAULT_STACK", managedService.getComponentPackName(),
                                managedService.getComponentName(), "StopRangerPlugin");
            }
            // The extraconfig must exist here, although its config list may still be empty, which
            // the conversion step turns into an empty summary.
            Preconditions.checkArgument(extraconfig != null,
                    String.format("No extraconfig found for Service %s.",serviceName));

            // Allows only a real state change: enabling needs the current status DISABLE, and
            // disabling needs ENABLE, so a repeated request fails verification.
            if(rangerAuthStatus==RangerAuthStatus.ENABLE) {
                Preconditions.checkArgument(managedService.getRangerAuthStatus()==RangerAuthStatus.DISABLE,
                    String.format("Ranger Auth is already enabled for service %s.",serviceName));
            }else {
                Preconditions.checkArgument(managedService.getRangerAuthStatus()==RangerAuthStatus.ENABLE,
                    String.format("Ranger Auth is already disabled for service %s.",serviceName));
            }

        }
    }
}
