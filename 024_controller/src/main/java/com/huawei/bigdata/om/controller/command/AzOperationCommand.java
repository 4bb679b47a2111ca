/*
 * Applies an AZ operation (turn on, turn off, modify or add configuration) to one cluster. init
 * looks up the cluster handle, resolves an UNKNOWN operation type from the cluster's current AZ
 * mode and switch, and registers the verification step. execute then validates through the inner
 * VerificationTask, updates the AZ mode, switch and license mark, and rewrites the AZ and rack of
 * cluster nodes. It then runs a nested ConfigurationsUpdateCommand on this command's profile,
 * updates Yarn-related configuration when Yarn is installed, and finally updates the tables. If a
 * configuration step fails during a turn-off, the AZ switch is set back to ON before the command
 * ends in FAILURE.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.AzOperationType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.AZConfigUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfigBak;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Named("azOperationCommand")
@Scope("prototype")
public class AzOperationCommand extends AbstractCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(AzOperationCommand.class);

    private AzOperationType operationType;
    private AzConfigInfo azConfigInfo;
    private int clusterId;
    /**
     * Filled by updateAndBackupAzConfig for every operation except turn-off; updateConfigurations
     * sends it when HDFS is installed.
     */
    private ConfigurationsSummary toBeUpdateConfigurationsSummary = new ConfigurationsSummary();
    /**
     * Its step is appended only when Yarn is installed; execute's catch also writes failure
     * details to it.
     */
    private ClusterTask configureEntities = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0010");
    private Cluster cluster;

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private AZConfigUtil azConfigUtil;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private LicContentManager licContentManager;

    private ClusterHandle clusterHandle;

    private List<HDAzConfig> azConfigs;

    /**
     * Inner class, so it reads and writes the outer command's fields (clusterId, cluster,
     * operationType, clusterHandle) directly.
     */
    private class VerificationTask extends SimpleTask
    {
        public VerificationTask(String stepDescription)
        {
            super(stepDescription);
        }

        /**
         * Advances the step through 10, 30 and 90 percent. Any failed check throws
         * IllegalArgumentException, which execute catches, and no cluster state has been changed
         * at that point. It also refreshes cluster from the handle before the operation-specific
         * checks.
         */
        private void validateParameters(ClusterHandle clusterHandle)
        {
            updateStep(Step.StepStatus.IN_PROGRESS, 10.0F);

            Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");

            // The message text comes from the English resource, with clusterId passed as the
            // template argument.
            Preconditions.checkArgument(
                    clusterHandle != null,
                    LanguageRepository.getLanResById("en-us",
                            "RESID_OM_CONFIGAUDIT_0002"), clusterId);

            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            ControllerUtil.verifyClusterUpdating(managedCluster);

            Preconditions.checkArgument(licAlarmManager.canOprAz(clusterId), "AZ license is invalid.");

            Preconditions.checkArgument(managedCluster.isDetached() == false,
                    "Failed to perform this operation. The specified cluster %s has been uninstalled.", clusterId);

            updateStep(Step.StepStatus.IN_PROGRESS, 30.0F);
            cluster = clusterHandle.getAsCluster();

            // Checks for turning on are delegated to AZConfigUtil; the turn-off checks are local.
            azConfigUtil.validateParametersWhenTurnOn(operationType, azConfigInfo);
            validateParametersWhenTurnOff();

            updateStep(Step.StepStatus.IN_PROGRESS, 90.0F);
        }

        /**
         * Uses the outer clusterHandle field rather than a parameter. For a turn-off it requires
         * the AZ mode to be ON. When HDFS is installed and the backup list is empty or null, the
         * checkArgument failure is caught here and default HDFS AZ settings are stored as backups,
         * so getConfigurarionsFromBak still has values to restore.
         */
        private void validateParametersWhenTurnOff()
        {
            if (operationType.equals(AzOperationType.AZ_TURN_OFF))
            {
                Preconditions.checkArgument(clusterHandle.getAzMode().equals(Constants.AzMode.ON),
                        "AZ disaster recovery already off");
                if (azConfigUtil.isInstallComponent(clusterHandle, "HDFS"))
                {
                    try
                    {
                        Preconditions
                                .checkArgument(CollectionUtils.isNotEmpty(clusterHandle.getAzConfigBaks()),
                                        "The table az_config_bak is empty");
                    }
                    catch (IllegalArgumentException exception)
                    {
                        List<HDAzConfigBak> configBaks = azConfigUtil.getDefaultAzHdfsConfig(clusterHandle);
                        clusterHandle.setAzConfigBaks(configBaks);
                    }

                }
            }
        }
    }

    /**
     * Created when the field is initialised, so its step already exists when init registers it.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    private Map<String, Map<String, String>> resultMap = new ConcurrentHashMap<>();

    public AzOperationCommand()
    {

    }

    /**
     * The operation type is taken from azConfigInfo, and the profile records the cluster id.
     */
    public AzOperationCommand(int clusterId, AzConfigInfo azConfigInfo)
    {
        this.clusterId = clusterId;
        this.operationType = azConfigInfo.getOperationType();
        this.azConfigInfo = azConfigInfo;
        this.getProfile().setClusterId(clusterId);

    }

    /**
     * Runs after injection; clusterUtil is an inherited field. A null handle is left for the
     * verification step to reject.
     */
    @PostConstruct
    public void init()
    {
        clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle != null)
        {
            cluster = clusterHandle.getAsCluster();
        }

        azConfigs = new ArrayList<HDAzConfig>();

        // a missing cluster is reported by the verification step
        if (AzOperationType.UNKNOWN.equals(operationType) && clusterHandle != null)
        {
            // The third argument is the negation of ENABLE_AZ_DURING_INSTALL. The resolved type is
            // written back into azConfigInfo so later calls use the same value.
            operationType = azConfigUtil.getAzOperationType(clusterHandle.getAzMode(), clusterHandle.getAzSwitch(),
                    AZConfigUtil.ENABLE_AZ_DURING_INSTALL ? false : true);
            azConfigInfo.setOperationType(operationType);
        }
        // Only the verification step is registered here. The configuration update steps are
        // appended in updateConfigurations, and the Yarn configure step in
        // updateAosConfigurations.
        addStep(verification.getStep());
    }

    @Override
    public void execute()
    {
        LOG.info("AzOperationCommand execution started. clusterId={}, operationType={}, azConfigInfo={}", clusterId,
                operationType, JsonUtils.objToJson(azConfigInfo));
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        verification.setStartProgressInfo("Verification starts.");
        // Only IllegalArgumentException is caught, and it ends the command before any state
        // change; other exceptions propagate to the caller.
        try
        {
            verification.validateParameters(clusterHandle);
        }
        catch (IllegalArgumentException e)
        {
            LOG.error("AzOperationCommand execution failed due to {}", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }

        // From here on the cluster state is changed. Apart from the turn-off switch reset in the
        // failure paths below, nothing in this method undoes these changes.
        azConfigUtil.updateAzModeAndSwitch(clusterHandle, operationType);

        licContentManager.updateHardInfoMark(clusterId, true);

        // For every operation except turn-off, the managed AZ list is replaced with the requested
        // host AZs.
        if (!operationType.equals(AzOperationType.AZ_TURN_OFF))
        {
            List<ManagedAz> azs = AZConfigUtil.createHostAzs(clusterId, azConfigInfo.getHostAzs());
            clusterHandle.setManagedAzs(azs);
        }
        LOG.info("operationType info {},AzMode {},AzSwitch {}.", operationType, clusterHandle.getAzMode(),
                clusterHandle.getAzSwitch());
        // Needs cluster, which validation has just refreshed.
        modifyAzNodeInfo();
        // The AZ configs are stored, and updateAndBackupAzConfig fills
        // toBeUpdateConfigurationsSummary, which updateConfigurations reads next. A turn-off
        // restores from backups instead.
        if (!operationType.equals(AzOperationType.AZ_TURN_OFF))
        {
            List<HDAzConfig> azConfig = azConfigUtil.getHDAzConfig(this.cluster, azConfigInfo);
            clusterHandle.setAzConfigs(azConfig);
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            azConfigUtil.updateAndBackupAzConfig(operationType, clusterHandle, managedCluster,
                    toBeUpdateConfigurationsSummary, azConfigInfo);
        }
        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");

        // On failure a turn-off sets the switch back to ON; the mode written by
        // updateAzModeAndSwitch is not reset here.
        if (!updateConfigurations())
        {
            if (operationType.equals(AzOperationType.AZ_TURN_OFF))
            {
                clusterHandle.setAzSwitch(Constants.AzSwitch.ON);
            }
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Configurations update command execute failed");
            return;
        }
        try
        {
            // The Yarn configuration step runs only after the configuration update has succeeded.
            if (azConfigUtil.isInstallComponent(clusterHandle, "Yarn"))
            {
                updateAosConfigurations();
            }
        }
        catch (Exception e)
        {
            LOG.error("AzOperationCommand execution failed due to {}", e);
            configureEntities.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            if (operationType.equals(AzOperationType.AZ_TURN_OFF))
            {
                clusterHandle.setAzSwitch(Constants.AzSwitch.ON);
            }
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }
        // The tables are updated only when every earlier step succeeded.
        azConfigUtil.updateTable(clusterId, operationType, clusterHandle, azConfigInfo);
        LOG.info("AzOperationCommand execution finished. status is {}", this.getStatus());
        updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_AUDIT_AZONE_0020");
    }

    /**
     * Matches allocated managed nodes to requested hosts by IP. Nodes with no matching IP keep
     * their AZ and rack. When one IP appears in several entries, the last match wins because the
     * loops do not stop at the first hit.
     */
    private void updateManagedNode(List<HostAz> hostAzs)
    {
        List<ManagedNode> nodes = clusterHandle.getAllocatedNodes();
        for (ManagedNode node : nodes)
        {
            for (HostAz hostAz : hostAzs)
            {
                for (AzHostNode azHostNode : hostAz.getAzHostNodes())
                {
                    if (StringUtils.equals(azHostNode.getIp(), node.getHostIP()))
                    {
                        node.setAz(azHostNode.getName());
                        node.setRackName(azHostNode.getRack());
                    }
                }
            }
        }
    }

    /**
     * A turn-off clears the host AZ list and sets each node's AZ to an empty string; racks and
     * managed nodes are left as they are. Other operations update both the cluster model nodes and
     * the managed nodes.
     */
    private void modifyAzNodeInfo()
    {
        if (operationType.equals(AzOperationType.AZ_TURN_OFF))
        {
            cluster.setHostAz(new ArrayList<HostAz>());
            for (Node node : cluster.getNodeInfos())
            {
                node.setAz("");
            }
        }
        else
        {
            cluster.setHostAz(azConfigInfo.getHostAzs());
            updateNodeAzinfo(cluster.getNodeInfos(), azConfigInfo.getHostAzs());
            updateManagedNode(azConfigInfo.getHostAzs());
        }
    }

    private List<HDAzDisasterRecoveryDirectory> getAzDisasters(List<HdfsDisasterDirectory> hdfsDisasterDirectories)
    {
        List<HDAzDisasterRecoveryDirectory> azDisasters = new ArrayList<HDAzDisasterRecoveryDirectory>();
        if (hdfsDisasterDirectories == null || hdfsDisasterDirectories.isEmpty())
        {
            return azDisasters;
        }
        for (HdfsDisasterDirectory hdfsDisasterDirectory : hdfsDisasterDirectories)
        {
            HDAzDisasterRecoveryDirectory azDirectory = new HDAzDisasterRecoveryDirectory();
            azDirectory.setClusterId(clusterId + "");
            azDirectory.setNameServiceName(hdfsDisasterDirectory.getNameService());
            azDirectory.setHdfsDirectory(hdfsDisasterDirectory.getDirectory());
            String temp = "";
            if (StringUtils.isNotEmpty(hdfsDisasterDirectory.getDisasterRecoveryPloy())
                    && hdfsDisasterDirectory.getDisasterRecoveryPloy() != null)
            {
                azDirectory.setAzDisasterRecoveryPloy(hdfsDisasterDirectory.getDisasterRecoveryPloy());
            }
            else
            {
                azDirectory.setAzDisasterRecoveryPloy(temp);
            }
            azDisasters.add(azDirectory);
        }
        return azDisasters;

    }

    /**
     * The status goes to PENDING while the configure step is appended, then back to IN_PROGRESS.
     */
    private void updateAosConfigurations()
    {
        updateStatus(CommandProfile.CommandStatus.PENDING);
        this.addStep(configureEntities.getStep());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        azConfigUtil.updateAosConfigurations(cluster, configureEntities, operationType, azConfigInfo, clusterHandle,
                clusterUtil);
    }

    /**
     * Copies only the identity fields and stack, so the nested update request carries nothing but
     * the given configuration summary.
     */
    private Cluster buildUpdateCommandRequest(ConfigurationsSummary configSummary)
    {
        Cluster updateCluster = new Cluster();
        updateCluster.setName(cluster.getName());
        updateCluster.setStackModel(cluster.getStackModel());
        updateCluster.setStack(cluster.getStack());
        updateCluster.setId(cluster.getId());
        updateCluster.setConfigurations(configSummary);
        return updateCluster;
    }

    /**
     * Without HDFS an empty summary is sent, but the nested command still runs. Its steps are
     * appended to this command, and then its profile is replaced with this one, so all progress is
     * recorded in one profile. Any status other than FAILURE counts as success.
     */
    private boolean updateConfigurations()
    {
        ConfigurationsSummary azConfigurations = null;
        if (azConfigUtil.isInstallComponent(clusterHandle, "HDFS"))
        {
            if (operationType.equals(AzOperationType.AZ_TURN_OFF))
            {
                azConfigurations = getConfigurarionsFromBak();
            }
            else
            {
                azConfigurations = toBeUpdateConfigurationsSummary;
            }
        }
        else
        {
            azConfigurations = new ConfigurationsSummary();
        }

        LOG.info("operationType is {},azConfigurations info {}.", operationType, JsonUtils.objToJson(azConfigurations));
        ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class,
                buildUpdateCommandRequest(azConfigurations), true);
        for (Step step : updateCommand.getProfile().getLogicalSteps())
        {
            this.appendStep(step);
        }
        updateCommand.setProfile(getProfile());
        updateCommand.execute();
        if (updateCommand.getCommandStatus().equals(CommandProfile.CommandStatus.FAILURE))
        {
            return false;
        }

        return true;
    }

    /**
     * Builds an HDFS component with a single NameNode role. Backups for HDFS go to that role, and
     * backups for Yarn go to a Yarn component that is added only when Yarn is installed; backups
     * for any other service are dropped. For example, a backup with service HDFS, name x, value v
     * and group g becomes a NameNode setting x=v in group g.
     */
    private ConfigurationsSummary getConfigurarionsFromBak()
    {
        ConfigurationsSummary azConfigurations = new ConfigurationsSummary();
        List<ComponentConfigurations> components = new ArrayList<ComponentConfigurations>();
        ComponentConfigurations hdfsConfigurations = new ComponentConfigurations();
        hdfsConfigurations.setComponentName("HDFS");
        boolean yarnInstalled = azConfigUtil.isInstallComponent(clusterHandle, "Yarn");
        List<ConfigurationDefinition> yarnConfigDef = new ArrayList<ConfigurationDefinition>();
        ComponentConfigurations yarnConfigurations = null;
        if (yarnInstalled)
        {
            yarnConfigurations = new ComponentConfigurations();
            yarnConfigurations.setComponentName("Yarn");
            yarnConfigurations.setConfigurations(yarnConfigDef);
        }
        List<RoleConfigurations> nameNodeConfigurations = new ArrayList<RoleConfigurations>();
        hdfsConfigurations.setChildren(nameNodeConfigurations);
        RoleConfigurations nameNodeConfig = new RoleConfigurations();
        nameNodeConfigurations.add(nameNodeConfig);
        List<ConfigurationDefinition> nameNodeConfigDef = new ArrayList<ConfigurationDefinition>();

        nameNodeConfig.setRoleName("NameNode");
        nameNodeConfig.setConfigurations(nameNodeConfigDef);

        if (clusterHandle.getAzConfigBaks() != null && !(clusterHandle.getAzConfigBaks().isEmpty()))
        {
            for (HDAzConfigBak azConfigBak : clusterHandle.getAzConfigBaks())
            {
                ConfigurationDefinition configDef = new ConfigurationDefinition();
                configDef.setName(azConfigBak.getConfigName());
                configDef.setValue(azConfigBak.getConfigValue());
                configDef.setConfigGroup(azConfigBak.getConfigGroupName());
                if (StringUtils.equals(azConfigBak.getServiceName(), "HDFS"))
                {
                    nameNodeConfigDef.add(configDef);
                }
                else if (StringUtils.equals(azConfigBak.getServiceName(), "Yarn"))
                {
                    yarnConfigDef.add(configDef);
                }
            }
        }
        components.add(hdfsConfigurations);
        if (yarnInstalled && yarnConfigurations != null)
        {
            components.add(yarnConfigurations);
        }

        azConfigurations.setComponents(components);
        return azConfigurations;
    }

    /**
     * Same IP matching as updateManagedNode, but applied to the cluster model's Node objects
     * through getIpAddress and setRack.
     */
    private void updateNodeAzinfo(List<Node> nodeInfos, List<HostAz> hostAzs)
    {
        for (Node node : nodeInfos)
        {
            for (HostAz hostAz : hostAzs)
            {
                for (AzHostNode azHostNode : hostAz.getAzHostNodes())
                {
                    if (StringUtils.equals(azHostNode.getIp(), node.getIpAddress()))
                    {
                        node.setAz(azHostNode.getName());
                        node.setRack(azHostNode.getRack());
                    }
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return "AzOperationCommand with " + operationType.toString() + " operation.";
    }

    /**
     * Returns the audit resource key for the operation. AZ_TURN_ON and AZ_ADD_CONFIG share the
     * same key, and any other type gets a literal text.
     */
    @Override
    public String getCommandDescriptionLocale()
    {
        switch (operationType)
        {
            case AZ_TURN_ON:
                return "RESID_OM_AUDIT_AZONE_0012";
            case AZ_TURN_OFF:
                return "RESID_OM_AUDIT_AZONE_0008";
            case AZ_MODIFY_CONFIG:
                return "RESID_OM_AUDIT_AZONE_0011";
            case AZ_ADD_CONFIG:
                return "RESID_OM_AUDIT_AZONE_0012";
            default:
                return "Unknown Extracmd Operation";
        }

    }
}
