/*
 * Changes the NameNode name-service pairing of an HDFS service and then pushes the resulting
 * configuration to the cluster. execute runs two progress steps in a fixed order. The verification
 * task checks the request and stores the managed cluster and service in this command's fields, and
 * the modify task relies on that stored service, so it may only run after verification passes. On
 * success, a configuration update command is built for the same cluster and run on this command's
 * profile, and its final status becomes this command's status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("nameServicesModifyCommand")
public class NameServicesModifyCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(NameServicesModifyCommand.class);

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private Clusters clsHandles;

    /**
     * Request handed to the configuration update command; filled by buildUpdateCommandRequest just
     * before that command is produced.
     */
    private Cluster requestedCluster;

    private ModifyNameServicesInfo modifyNameServicesInfo;

    private ManagedCluster managedCluster = null;

    /**
     * Set during verification and read by ModifyRelationTask, so it is still null if modification
     * is reached without verification.
     */
    private ManagedService managedService = null;

    public NameServicesModifyCommand(ModifyNameServicesInfo modifyNameServicesInfo) {
        this.modifyNameServicesInfo = modifyNameServicesInfo;
        // The cluster id is copied into the profile at construction, so progress is tied to that
        // cluster before execute starts.
        getProfile().setClusterId(modifyNameServicesInfo.getClusterID());
    }

    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    private ModifyRelationTask modify = new ModifyRelationTask("RESID_OM_COMMAND_DESCRIPTION_0066");

    @Override
    public void execute() {
        // two steps
        addStep(verification.getStep());
        addStep(modify.getStep());

        LOG.info("Modify service relation started. Service={},clusterId = {}", modifyNameServicesInfo.getServiceName(), modifyNameServicesInfo.getClusterID());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        // step one - verification
        verification.setStartProgressInfo("Verification starts.");
        // A failed Preconditions check throws IllegalArgumentException, which ends the command as
        // FAILURE with that check's message, and the modify step is never started.
        try {
            verification.validateParameters();
        } catch (IllegalArgumentException e) {
            LOG.error("ModifyServiceRelation verification failed due to {}", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }
        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");

        // If an abort was requested between the steps, updateStatusIfAborting records it and the
        // modification is skipped.
        if (updateStatusIfAborting()) {
            return;
        }

        // step 2 - modify service relation
        modify.setStartProgressInfo("Modify service relation starts.");
        // Catches any exception here rather than only IllegalArgumentException, since modification
        // calls into the role.
        try {
            modify.doModify();
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            modify.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details: " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }
        modify.setEndProgressInfo(Step.StepStatus.SUCCESS, "Modify service relation has been completed.");
        LOG.info("Modify success, begin to sychronize configuratioins.");
        // Must run before factory.produce so the child command receives the filled-in request.
        buildUpdateCommandRequest();
        ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class, requestedCluster, true);
        // append child_command logical steps
        for (Step subStep : updateCommand.getProfile().getLogicalSteps()) {
            appendStep(subStep);
        }

        // The child writes its progress and status into this shared profile, which already holds
        // the steps appended above.
        updateCommand.setProfile(getProfile());// let child command reuse this command`s profile
        updateCommand.execute();

        // The child's result is copied over, so a failed configuration sync marks the whole
        // command failed even though the relation was changed.
        setCommandStatus(updateCommand.getCommandStatus());
        LOG.info("Modify service {} relation complete. Result is {}.", modifyNameServicesInfo.getServiceName(), getCommandStatus());
    }

    private void buildUpdateCommandRequest() {
        // construct configuration update request
        requestedCluster = new Cluster();
        Cluster cluster = clusterUtil.getClusterById(modifyNameServicesInfo.getClusterID());
        // If no cluster matches the id, the request stays an empty Cluster with no name, stack, id
        // or configurations.
        if (cluster != null) {
            requestedCluster.setName(cluster.getName());
            requestedCluster.setStackModel(cluster.getStackModel());
            requestedCluster.setStack(cluster.getStack());
            requestedCluster.setId(modifyNameServicesInfo.getClusterID());
            ConfigurationsSummary configSummary = new ConfigurationsSummary();
            // The request disables restarting components affected by the configuration change.
            configSummary.setRestartAffectedComponents(false);
            requestedCluster.setConfigurations(configSummary);
        }
    }

    private class VerificationTask extends SimpleTask {

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Checks run in order and report progress at 10, 50 and 100 percent; the first failing
         * check throws IllegalArgumentException. For example, a cluster id of 0 fails the first
         * check before any handle lookup.
         */
        private void validateParameters() {
            updateStep(Step.StepStatus.IN_PROGRESS, 10.0F);
            int clusterId = modifyNameServicesInfo.getClusterID();
            Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");
            ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
            // Guava substitutes clusterId into the language resource as a template argument.
            Preconditions.checkArgument(clsHandle != null, LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"), clusterId);
            managedCluster = clsHandle.getManagedCluster();
            Preconditions.checkArgument(!managedCluster.isDetached(), "Failed to perform this operation. The specified cluster %s has been uninstalled.", clusterId);
            updateStep(Step.StepStatus.IN_PROGRESS, 50.0F);
            String serviceName = modifyNameServicesInfo.getServiceName();
            managedService = clusterUtil.getServiceByName(clusterId, serviceName);
            Preconditions.checkArgument(managedService != null,
                    String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"), serviceName));
            // only for HDFS
            Preconditions.checkArgument("HDFS".equals(serviceName));

            updateStep(Step.StepStatus.IN_PROGRESS, 100.0F);
        }
    }

    private class ModifyRelationTask extends SimpleTask {

        public ModifyRelationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * The pair name and relation instance id go to the NameNode role of the service stored by
         * verification; if that service has no "NameNode" role, nothing changes and the step still
         * ends as success.
         */
        private void doModify() {
            String nameService = modifyNameServicesInfo.getPairName();
            LOG.info("The nameservice is: {}", nameService);
            // modify the nameservices
            if (null != managedService.getRole("NameNode")) {
                managedService.getRole("NameNode")
                        .managerNameServices(nameService, modifyNameServicesInfo.getRelationInstanceID());
            }
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Same resource id as the modify step's description.
        return "RESID_OM_COMMAND_DESCRIPTION_0066";
    }
}
