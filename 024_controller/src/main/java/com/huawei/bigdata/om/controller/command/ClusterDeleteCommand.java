/*
 * Deletes one cluster by running a fixed sequence of progress steps: verification, cluster stop,
 * cluster uninstall and node agent uninstall, each registered once after injection and then
 * timestamped and updated inside execute. The constructor stores the target cluster id and the SSH
 * credentials, and execute copies those credentials into the shared node setup properties before
 * any node task runs. Verification resolves the cluster handle and sets toBeDeleteCluster, which
 * the stop and uninstall steps then read, so it must run first. After uninstall, the nodes left
 * with no attached role instances are detached (except OMS nodes) and have their agent removed.
 * The cluster is then destroyed, and its handle, persisted nodes and per-cluster AZs are removed;
 * any thrown error ends the command as FAILURE, and the finally block resets the operation type.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.convertors.AzPersistenceHandler;
import com.huawei.bigdata.om.controller.rest.resources.MPPDBClientManage;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.VerifyNodePasswordTask;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * The 'Delete Cluster' command: <li>Verify the cluster and the node credentials.</li> <li>Stop the given cluster.</li>
 * <li>UnInstall the cluster.</li> <li>Mark the <b>{@link ManagedNode}</b> as detached.</li> <li>UnInstall the agent
 * from the nodes.</li> <li>Destroy the cluster and detach the cluster handle from the <b>{@link Clusters}.</b></li>
 * <li>Remove the persisted nodes and the related AZs.</li>
 */
@Scope("prototype")
@Named("clusterDeleteCommand")
public class ClusterDeleteCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterDeleteCommand.class);

    @Autowired
    MPPDBClientManage mppdbClientManage;
    @Inject
    NodeSetupServiceImpl nodeSetupService;

    @Autowired(required = true)
    AlarmsCollector alarmCollector;

    /**
     * Id of the cluster to delete; the constructor also copies it into the command profile and
     * uses it to build the entry point context.
     */
    private int clusterId;

    /**
     * Set only by VerificationTask.validateCluster and null before it runs, so every step that
     * uses it must come after verification.
     */
    private ManagedCluster toBeDeleteCluster;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private AzPersistenceHandler azPersistenceHandler;

    @Autowired
    private VerifyNodePasswordTask verifyNodeState;

    @Inject
    protected  PatchManager patchManager;

    /**
     * Step tasks for this command; their steps are registered in createTasksAndAddSteps in the
     * same order that execute runs them.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    private ClusterTask stopCluster = ClusterTask.produceStopTask("RESID_OM_STEPCOMMON_0004");

    private ClusterTask unInstallCluster = ClusterTask.produceUnInstallTask("RESID_OM_UNINSTALL_0001");

    @Inject
    @Named("com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask")
    private UnInstallNodeTask nodeUnInstall;

    /**
     * Passed to the pre and post stop and uninstall entry points; it carries the cluster id and,
     * from the uninstall step on, the detached service names.
     */
    private ClusterDeleteCommandContext commandContext = null;

    /**
     * When true, the SSH credentials are also handed to the MODIFY_OMS_NODE_CLUSTERID task, not
     * only to the clear, installed-check and state-check tasks.
     */
    private boolean flag;
    private String userName;
    private String password;

    @Inject
    public ClusterDeleteCommand(int clusterId, boolean flag, String userName, String password) {
        this.clusterId = clusterId;
        getProfile().setClusterId(clusterId);
        commandContext = new ClusterDeleteCommandContext(clusterId);
        this.flag = flag;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Runs after injection, when the injected nodeUnInstall task exists. Only four steps are
     * registered; the node password check has no step of its own, and its failure detail is copied
     * into the verification step.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
        addStep(stopCluster.getStep());
        addStep(unInstallCluster.getStep());
        addStep(nodeUnInstall.getStep());
    }

    @Override
    public void execute() {
        NodeSetupProperties setupProperties = getSetupProperties();
        // Credentials are stored per task id, so each node task that connects over SSH gets its
        // own user and password entries in the shared setup properties.
        if (flag) {
            setupProperties.addTaskParam(Task.Id.MODIFY_OMS_NODE_CLUSTERID, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.MODIFY_OMS_NODE_CLUSTERID, Constant.SSH_PASSWORD, password);
        }
        setupProperties.addTaskParam(Task.Id.CLEAR_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CLEAR_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_PASSWORD, password);
        ClusterHandle updating = null;
        try {
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            // First abort check, made before any cluster state is touched; on abort execute
            // returns and only the finally block runs.
            if (updateStatusIfAborting()) {
                return;
            }
            // Sets the queue name the state-check task uses for this command.
            setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.TASK_QNAME, "DELETE_TASK");
            // Step#1: Verify the cluster Id.
            LOG.info("Delete cluster step: verification. clusterId = {}", clusterId);
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.getStep().updateStepProgressInfo("Verification starts.");
            // Throws for an unknown cluster id; the outer catch turns this into FAILURE, and
            // updating stays null so the finally block skips the reset.
            updating = verification.validateCluster();
            List<NodeIdentity> existNodes = ConfigureNodeTask.convert(this.clsHandles.getClusterHandleById(clusterId).getAllocatedNodes());
            if (!CollectionUtils.isEmpty(existNodes)) {
                List<NodeIdentity> randomNode = new ArrayList<>();
                // Only one allocated node, picked at random, has its credentials checked. For
                // example, with five nodes nextInt(5) returns an index from 0 to 4.
                randomNode.add(existNodes.get(new SecureRandom().nextInt(existNodes.size())));
                // On a failed check the verification step is set to FAILURE and the command to
                // FAILURE, and execute returns before anything is stopped or uninstalled.
                if (!verifyNodesState(randomNode)) {
                    verification.getStep().updateFailureDetail(verifyNodeState.getStep().getStepProgress());
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0009"));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0009");
                    return;
                }
                LOG.info("Verify root username and password of nodes {} success.", randomNode.get(0).getHostName());
            }
            verification.getStep().updateStepProgressInfo("Verification has been completed.");
            verification.getStep().setEndTime(System.currentTimeMillis());

            // Marks the cluster as being uninstalled; the finally block sets it back to
            // NO_OPERATION whatever the outcome.
            updating.getManagedCluster().setCurrentOperationType(EntityOperationType.UNINSTALL_CLUSTER);

            LOG.info("Cluster Delete command execution started for {} ", toBeDeleteCluster);

            // Last abort check; after this point the cluster is stopped and uninstalled without
            // further abort checks.
            if (updateStatusIfAborting()) {
                return;
            }
            // Step#2: Stop the cluster.
            LOG.info("Delete cluster step: stop cluster.");
            stopCluster.getStep().setBeginTime(System.currentTimeMillis());
            // Stop the MPPDB client timing service of the cluster before stopping the cluster.
            mppdbClientManage.stopMPPDBClientTimingService(clusterId);

            CommandEntryPointFactory.invokePreStopEntryPoints(commandContext, stopCluster.getStep());
            // An already detached cluster is not stopped; the step is reported as SKIPPED with 100
            // percent progress, and the post-stop entry points still run.
            if (toBeDeleteCluster.isDetached()) {
                stopCluster.getStep().setStepStatus(Step.StepStatus.SKIPPED);
                StepExecutionProgress stepProgress = new StepExecutionProgress();
                stepProgress.setPercentageOfCompletion(100.0F);
                stopCluster.getStep().setStepProgress(stepProgress);
                LOG.info("The cluster {} with id {} is marked as detached, thus skipping Stop operation.",
                        toBeDeleteCluster.getName(), clusterId);
            }
            else {
                // checkState throws IllegalStateException with the cluster name filled into %s
                // when the stop fails, and the outer catch records FAILURE.
                Preconditions.checkState(stopCluster.execute(toBeDeleteCluster, clusterUtil),
                        "Failed to stop the cluster '%s'. Please take the necessary actions and try again.",
                        toBeDeleteCluster.getName());

                // The cluster is detached only after a successful stop, so a failed stop leaves it
                // attached.
                toBeDeleteCluster.detachSelf();
            }
            CommandEntryPointFactory.invokePostStopEntryPoints(commandContext, stopCluster.getStep());
            stopCluster.getStep().setEndTime(System.currentTimeMillis());

            // Step#3: Uninstall the cluster.
            LOG.info("Delete cluster step: uninstall cluster.");
            unInstallCluster.getStep().setBeginTime(System.currentTimeMillis());
            // Service names are set before the pre-uninstall entry points run so that those entry
            // points and the later ones can read them from the context.
            commandContext.setServiceNames(fetchDetachedServiceNames(toBeDeleteCluster));
            CommandEntryPointFactory.invokePreUninstallEntryPoints(commandContext, unInstallCluster.getStep());
            // updating's managed cluster is the same one validateCluster stored in
            // toBeDeleteCluster.
            Preconditions.checkState(unInstallCluster.execute(updating.getManagedCluster(), clusterUtil),
                    "Failed to complete un-installation of cluster '%s'.", toBeDeleteCluster.getName());
            CommandEntryPointFactory.invokePostUninstallEntryPoints(commandContext, unInstallCluster.getStep());
            unInstallCluster.getStep().setEndTime(System.currentTimeMillis());
            // Unbinds this cluster's configuration holder from its stack definition once uninstall
            // has succeeded.
            configDefinitionRepository.unbindAndRemoveClusterHolder(toBeDeleteCluster.getClusterDef().getStackName(),
                    clusterId);

            // Step#5: Mark the nodes as detached.
            List<ManagedNode> toBeDeletedNodes = getRemovedNodes(toBeDeleteCluster);

            LOG.debug("All hosted entities are uninstalled so now marking {} nodes as detached.", toBeDeletedNodes.size());

            // Detaching happens before the agent is uninstalled, and the same list is then handed
            // to the node uninstall task.
            detachNodes(toBeDeletedNodes);

            LOG.info("Inform Authorization start.");
            // An IOException from clearing authorization paths aborts the remaining steps through
            // the outer catch.
            informAuthorization(updating.getManagedCluster().getDetachedServices());

            // Step#6: UnInstall the agent from all the nodes.
            LOG.info("Delete cluster step: uninstall node.");
            nodeUnInstall.getStep().setBeginTime(System.currentTimeMillis());
            nodeUnInstall.getStep().updateStepProgressInfo("Begin to uninstall nodeagent.");
            // Kept as a local so the finally block below can still count its success and failure
            // details after the task throws.
            StepExecutionProgress stepExecutionProgress = nodeUnInstall.getStep().getStepProgress();
            try {
                // On false, the step is marked FAILURE and the thrown message gives the number of
                // failure details. For example, three of five nodes uninstalled gives "Failed to
                // un-install 2 node(s)" when the other two recorded failures.
                if (!nodeUnInstall.execute(toBeDeletedNodes, setupProperties)) {
                    nodeUnInstall.getStep().setStepStatus(Step.StepStatus.FAILURE);
                    nodeUnInstall.getStep().updateStepProgressInfo("Failed to uninstall nodeagent.");
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to un-install %s node(s), Reason of Failure %s.",
                            stepExecutionProgress.getFailureDetails().size(), nodeUnInstall.getErrorMsg()));
                }
            }
            finally {
                // Logs how many of the nodes were uninstalled whether or not the uninstall failed;
                // deleting the persisted node records happens later, only when every later step
                // succeeds.
                String info = "Will be deleting {} Uninstalled Nodes, only when all {} will be uninstalled and cluster deletion is also successful.";
                LOG.info(info, stepExecutionProgress.getSuccessDetails().size(), toBeDeletedNodes.size());
            }
            nodeUnInstall.getStep().updateStepProgressInfo("Nodeagent is uninstalled successfully.");
            nodeUnInstall.getStep().setEndTime(System.currentTimeMillis());

            // Step#7: Destroy the cluster instance.
            try {
                // Removes shielded alarms for all services of the cluster, then its patch info,
                // then destroys the cluster; a failure here is recorded on the node uninstall step
                // and rethrown to the outer catch.
                AlarmsCollector.deleteShieldAlarm("ALL_SERVICE", String.valueOf(updating.getAsCluster().getId()));
                patchManager.deleteClusterPatchInfo(clusterId);
                toBeDeleteCluster.destroySelf();
            }
            catch (Exception e) {
                LOG.error("Cluster destroy failed, Error Details: {}", e.getMessage());
                nodeUnInstall.getStep().setStepStatus(Step.StepStatus.FAILURE);
                nodeUnInstall.getStep().updateStepProgressInfo(e.getMessage());
                throw e;
            }
            // The handle is removed only after destroySelf has returned without an exception.
            clsHandles.removeHandle(toBeDeleteCluster.getClusterDef());

            LOG.info("Removed reference of deleted cluster '{}' with id '{}' having current status {}",
                    toBeDeleteCluster.getName(), toBeDeleteCluster.getId(), toBeDeleteCluster.getInstallationStatus());

            // Step#8: Forget about all the persisted nodes.
            nodeUnInstall.deleteUninstalledNodes();
            // Reached only when node uninstall and cluster destroy have both succeeded, so
            // persisted node records are never dropped for a cluster that still exists.
            LOG.info("Removed reference of all {} persisted nodes as cluster '{}' is deleted sucessfully.",
                    toBeDeletedNodes.size(), toBeDeleteCluster.getName());
            //delete azs
            LOG.info("Begin to remove hostAzs, related clusterId is:{}" , clusterId);
            // AZs are looked up by a key built from the cluster id, for example "cluster_7" for id
            // 7, and each one found is destroyed.
            List<ManagedAz> hostAzs = azPersistenceHandler.getNeedRemovedAz("cluster_" + String.valueOf(clusterId));
            LOG.info("Needed to be removed hostAz list is:{}" , hostAzs);
            for(ManagedAz hostAz : hostAzs){
                hostAz.destroy();
            }
            // SUCCESS is set only when no earlier step threw and no early return happened.
            updateStatus(CommandProfile.CommandStatus.SUCCESS);

        } catch (Throwable e) {
            // Catching Throwable covers the Preconditions failures, the node uninstall
            // IllegalArgumentException and the rethrown destroy error, and reports each as FAILURE
            // with its message.
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0005"), e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0005", e.getMessage());
        } finally {
            // updating is null only when validateCluster threw, in which case the operation type
            // was never changed.
            if (null != updating) {
                updating.getManagedCluster().setCurrentOperationType(EntityOperationType.NO_OPERATION);
            }

            LOG.info("Command Executon completed with Status {}", getCommandStatus());
        }

    }

    /**
     * Collects component names into a set, so several services of the same component give one
     * entry, then clears the authorization jar paths of those components for this cluster.
     */
    private void informAuthorization(List<ManagedService> services) throws IOException {
        Set<String> componentNames = new HashSet<String>();
        for (ManagedService service : services) {
            componentNames.add(service.getComponentName());
        }
        AuthorizationJarPathUtil.clearServiceAuthorizationJarPath(clusterId, componentNames);
        LOG.info("Inform Authorization success.");
    }

    @Override
    public String toString() {
        return "Delete Cluster";
    }

    /**
     * Inner class so that validateCluster can set the outer toBeDeleteCluster field while it
     * updates its own step.
     */
    private class VerificationTask extends SimpleTask {

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Moves the step to 5 percent, then to SUCCESS at 100 percent; any exception sets FAILURE
         * at 100 percent and is rethrown to execute.
         */
        private ClusterHandle validateCluster() throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 5.0f);
                final ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
                // A missing handle raises IllegalArgumentException with the id filled into the
                // message.
                Preconditions.checkArgument(clsHandle != null,
                        "Invalid update request for non-existent cluster with Id '%s'", clusterId);
                toBeDeleteCluster = clsHandle.getManagedCluster();
                LOG.info("To be delete cluster info: clsHandle={}; ManagedCluster={}.", clsHandle, toBeDeleteCluster);
                updateStep(Step.StepStatus.SUCCESS, 100.0f);
                return clsHandle;
            } catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 100.0f);
                throw e;
            }
        }
    }

    /**
     * Keeps a node only if every role instance it hosts is detached; a node that hosts no
     * instances is kept. For example, a node hosting two instances where one is still attached is
     * left out.
     */
    private List<ManagedNode> getRemovedNodes(ManagedCluster cluster) {
        LOG.info("getRemovedNodes enter: cluster={}", cluster);
        List<ManagedNode> nodes = cluster.getClusterDef().getAllocatedNodes();
        List<ManagedNode> removedNodes = new ArrayList<ManagedNode>();
        for (ManagedNode node : nodes) {
            boolean canDeleteNode = true;

            // The loop does not stop at the first attached instance, so every blocking instance
            // gets its own log line.
            for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
                if (!instance.isDetached()) {
                    canDeleteNode = false;
                    LOG.info("Node {} is not considered for removal due to {} is still hosted on it from another cluster.", node, instance);
                }
            }
            if (canDeleteNode) {
                removedNodes.add(node);
            } else {
                LOG.info("Node {} not considered for deletion", node);
            }
        }

        LOG.info("getRemovedNodes exit: removedNodes={}.", removedNodes);
        return removedNodes;
    }

    /**
     * Nodes are matched to OMS by host IP and are skipped here, but they remain in the list that
     * execute passes to the node uninstall task.
     */
    private void detachNodes(List<ManagedNode> toBeRemovedNodes) {
        LOG.info("detachNodes enter: toBeRemovedNodes={}", toBeRemovedNodes);
        for (ManagedNode toBeDetached : toBeRemovedNodes) {
            // OMS nodes are not detached
            if(!OMSUtil.isOMSNode(toBeDetached.getHostIP())){
                toBeDetached.detach();
                LOG.info("Node {} is Detached sucessfully", toBeDetached);
            }
        }
    }

    /**
     * Returns an empty list when the cluster reports no detached services, whether the list is
     * null or empty.
     */
    private List<String> fetchDetachedServiceNames(ManagedCluster toBeDeleteCluster) {
        List<String> serviceNames = new ArrayList<String>();
        List<ManagedService> services = toBeDeleteCluster.getDetachedServices();
        if(CollectionUtils.isNotEmpty(services)) {
            for(ManagedService managedService: services) {
                serviceNames.add(managedService.getName());
            }
        }
        return serviceNames;
    }


    /**
     * Starts as true and becomes false when the task returns false or throws; the task reads the
     * credentials that execute added to the setup properties.
     */
    private boolean verifyNodesState(List<NodeIdentity> nodes) {
        boolean isSuccess = true;
        try {
            isSuccess = verifyNodeState.execute(nodes, getSetupProperties());
        } catch (Exception e) {
            LOG.error("Error : Check node state failed, username or password error. ", e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Localized command description.
     */
    @Override
    public String getCommandDescriptionLocale() {
        // The cluster name is read through the handle lookup at call time, not from
        // toBeDeleteCluster.
        return LanguageRepository.packMessage(
                "RESID_OM_COMMAND_DESCRIPTION_0004",
                clsHandles.getClusterHandleById(clusterId).getManagedCluster().getName()
        );
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // Reports this command under the UNINSTALL option type.
        return CommandOptionType.UNINSTALL;
    }

}
