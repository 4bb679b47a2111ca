/*
 * Installs or repairs the node agent on a list of cluster nodes by running a fixed pipeline of
 * injected sub-tasks: environment init, system config, package download, agent install and, when
 * the cluster has agent patches pending, patch distribution and patch install. verify must run
 * before execute, because it runs a remote "is installed" check, drops unreachable and already
 * installed nodes from the working list, loads the SSH parameters and decides whether the patch
 * stages apply. execute then runs each stage as a pre, run and post call on the shared
 * installNodes list. Each post method moves that stage's faulted nodes into failedNodes and
 * removes them before the next stage starts. Every stage reports status, times and progress text
 * on its own Step, which getTaskSteps exposes.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.patch.DistrExtractAgentPatchTask;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.base.OperationTaskIntf;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeInstalledTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallAgentPatchTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point a new instance, so the node lists, flags and setup
 * properties below belong to one install run.
 */
@Component
@Scope("prototype")
public class DefaultNodesInstallTask implements OperationTaskIntf {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultNodesInstallTask.class);

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private InitNodeTask initNodeTask;

    @Inject
    private ConfigNodeTask configNodeTask;

    @Inject
    private CheckNodeInstalledTask checkNodeInstalledTask;
    
    @Inject
    private InstallNodeTask installNodeTask;

    /**
     * Used only when isInstalledNodePatches is true, both in execute and in getTaskSteps.
     */
    @Inject
    private DistrExtractAgentPatchTask distributorPatch;

    @Inject
    private InstallAgentPatchTask installAgentPatch;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    /**
     * Splits a node list by the results that a sub-task recorded on its Step: unconnected,
     * execute-failed, succeeded or faulted nodes.
     */
    @Inject
    private FaultTolerantUtil faultTolerant;
    
    @Inject
    private RSAAuthorizedManager rsaAuthorizedManager;

    @Inject
    private NodeSetupServiceImpl nodeSetupService;

    @Inject
    private ActionsRepo actionsRepo;

    @Inject
    private PatchManager patchManager;

    @Inject
    private ClusterUtil clusterUtil;

    // Node lists
    private List<ManagedNode> installNodes = new ArrayList<>();
    /**
     * Unlike installNodes, which verify and every post method prune, this keeps the full
     * constructor list; it is read only for the cluster id in the patch check.
     */
    private List<ManagedNode> allNodes = new ArrayList<>();
    /**
     * Collects the nodes dropped in verify and at each stage.
     */
    private List<ManagedNode> failedNodes = new ArrayList<>();
    /**
     * Holds nodes that verify found already installed; while it is non-empty, a stage does not
     * fail just because installNodes has become empty.
     */
    private List<ManagedNode> succeedNodes = new ArrayList<>();
    /**
     * Set by verify from the patch manager or by setInstalledNodePatches. When true, execute runs
     * the two patch stages, the agent is installed without being started, and the hosts update
     * moves from the install stage to the patch-install stage.
     */
    private boolean isInstalledNodePatches = false;
    /**
     * This instance's own parameter set; initParams and setInstallSudoPath fill it per task id,
     * and every sub-task call receives it.
     */
    private NodeSetupProperties setupProperties = new NodeSetupProperties();
    /**
     * Filled from the CONTROLLER_HOME variable by initControllerHome during verify.
     */
    private String controllerHome = "";
    private String userName = "";
    private String password = "";
    /**
     * Starts true and turns false in verify when any node cannot be connected; it is separate from
     * verify's return value, which can still be true.
     */
    private boolean verifyResult = true;

    /**
     * Copies the given nodes into both allNodes and installNodes, so later removals from the
     * working list change neither allNodes nor the caller's list.
     */
    public DefaultNodesInstallTask(List<ManagedNode> installNodes, String userName, String password) {
        this.allNodes.addAll(installNodes);
        this.installNodes.addAll(installNodes);
        this.userName = userName;
        this.password = password;
    }

    /**
     * Returns true only when at least one node answered the install check, either as needing
     * repair or as already installed. On true, installNodes holds just the nodes to repair and
     * isInstalledNodePatches has been set. A false step returns at once; the nodeSetupProperties
     * argument is not read.
     */
    @Override
    public boolean verify(Step step, NodeSetupProperties nodeSetupProperties) {
        if (null == step) {
            LOG.error("step is null.");
            return false;
        }
        step.updateStepProgressInfo("Begin to verify oms environment.");
        // get controller home from env variables
        try {
            this.initControllerHome();
        } catch (Exception e) {
            LOG.error("Failed to get controller home from environment variables. ", e);
            step.updateStepProgressInfo("Failed to get controller home from environment variables. " + e.getMessage());
            return false;
        }

        // The controller IP is read from the download task; an empty or null value fails
        // verification before any node is contacted.
        if (StringUtils.isEmpty(this.downloadFilesTask.omNodeAgentControllerIP)) {
            LOG.error("Controller home was not set in environment variables.");
            step.updateStepProgressInfo("Controller home was not set in environment variables.");
            return false;
        }
        step.updateStepProgressInfo("Successfully verified oms environment.");
        // The SSH user and password must be registered for IS_NODE_INSTALLED before the check
        // below runs.
        initParams();
        //check nodes password
        boolean passwordCheck = false;
        // A separate copy is checked, because the loops below remove nodes from installNodes while
        // the fault-tolerant lookups still need the full checked list.
        List<ManagedNode> tmpNodes = new ArrayList<>();
        tmpNodes.addAll(this.installNodes);
        try {
            checkNodeInstalledTask.execute(tmpNodes, setupProperties);
            // Unreachable nodes are dropped and marked failed, but they do not set passwordCheck,
            // so a run where every node is unreachable returns false.
            List<ManagedNode> unconnectedNodes = faultTolerant.getUnconnectedNodesByStep(this.checkNodeInstalledTask.getStep(), tmpNodes);
            if (null != unconnectedNodes && 0 != unconnectedNodes.size()) {
                for(ManagedNode node : unconnectedNodes) {
                    this.installNodes.remove(node);
                    this.failedNodes.add(node);
                    step.updateStepProgressInfo(String.format(Locale.ENGLISH,"Node %s cannot be connected,skip repair", node.getId()));
                    this.setVerifyResult(false);
                }
            }
            // Nodes that answered without an installed agent stay in installNodes for repair;
            // their agent is stopped first. Any such node proves the credentials worked.
            List<ManagedNode> failedNodes = faultTolerant.getExecuteFailedNodesByStep(this.checkNodeInstalledTask.getStep(), tmpNodes);
            if (null != failedNodes && 0 != failedNodes.size()) {
                for(ManagedNode node : failedNodes) {
                    step.updateStepProgressInfo(String.format(Locale.ENGLISH,"Node %s have not installed agent, will repair the node.", node.getId()));
                    nodeSetupService.stopAgent(ConversionUtil.convert(node), setupProperties);
                    passwordCheck = true;
                }
            }
            // Nodes that already have the agent leave the working list but count as answered,
            // which lets later stages continue even if nothing is left to install.
            List<ManagedNode> successedNodes = faultTolerant.getSuccessedNodesByStep(this.checkNodeInstalledTask.getStep(), tmpNodes);
            if (null != successedNodes && 0 != successedNodes.size()) {
                for(ManagedNode node : successedNodes) {
                    LOG.warn("Node {} already installed agent, skip install.", node.getId());
                    step.updateStepProgressInfo(String.format(Locale.ENGLISH, "Node %s already installed agent, skip repair.", node.getId()));
                    this.installNodes.remove(node);
                    this.succeedNodes.add(node);
                    passwordCheck = true;
                }
            }
        } catch (Exception e) {
            LOG.error("Check node task exit with failure, catch exception:", e);
        }
        // Example: with three nodes where one is unreachable, one lacks the agent and one has it,
        // installNodes ends as the single unrepaired node and passwordCheck is true, so the "will
        // be repaired" message is written and verify continues.
        if (!passwordCheck && this.installNodes.size() == 0) {
            step.updateStepProgressInfo("All nodes status check failed, repair will stopped.");
        } else if (passwordCheck || this.installNodes.size() <= 0){
            if (passwordCheck && this.installNodes.size() == 0) {
                step.updateStepProgressInfo("All nodes status check OK, agent already installed.");
            } else if (passwordCheck  && this.installNodes.size() > 0) {
                step.updateStepProgressInfo(String.format(Locale.ENGLISH,"Nodes %s agent will be repaired.", this.installNodes));
            }
        }
        // No node answered the check, so nothing can be repaired or confirmed.
        if (!passwordCheck) {
            return false;
        }
        
        step.updateStepProgressInfo("Begin to verify cluster patches.");
        // All nodes are taken to belong to one cluster, so the patch check uses the cluster id of
        // the first node in allNodes.
        isInstalledNodePatches = patchManager.hasPatch2Install(this.allNodes.get(0).getClusterId(), "oma");
        step.updateStepProgressInfo("Verify cluster patches success.");
        return true;
    }

    /**
     * A missing variable gives null rather than an exception, so the catch in verify is reached
     * only if reading the environment itself throws.
     */
    public void initControllerHome() {
        controllerHome = System.getenv("CONTROLLER_HOME");
    }

    /**
     * Registers the same SSH user and password under six sub-task ids. It is called from both
     * verify and execute, so the second call adds the same values again.
     */
    private void initParams() {
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_PASSWORD, password);
    }

    /**
     * Each stage's result goes to its post method, which can only lower it to false when no nodes
     * remain. Any false post result ends the run at once, and later stages keep their initial Step
     * state. The finally block always waits 5 seconds and then re-enables node expiry checks, on
     * success, early return or exception alike.
     */
    @Override
    public boolean execute(NodeSetupProperties nodeSetupProperties) {
        NodeExpiryService.setNeedCheck(false);
        // 1) init node system environment
        try {
            this.initParams();
            // The pre call only stamps the Step; the init result is judged by postInitNodes
            // together with the per-node faults.
            this.preInitNodes(this.installNodes);
            boolean initResult = this.initNodes(this.installNodes);
            if (!this.postInitNodes(this.installNodes, initResult)) {
                return false;
            }
            // 1.1) update remote authorized key file
            this.updataNodesAuthorizedFile();
            
            // 2) config node system
            this.preConfigNodes(this.installNodes);
            // set installSudoPath before configNodes
            setInstallSudoPath(this.userName, this.setupProperties, Task.Id.CONFIG_NODE);
            // Config uses the sudo path registered for CONFIG_NODE just above, because configNodes
            // sets no path itself.
            boolean configResult = this.configNodes(this.installNodes);
            if (!this.postConfigNodes(this.installNodes, configResult)) {
                return false;
            }

            // 3) download packages
            if (!this.preDownloadFilesForNodes(this.installNodes)) {
                return false;
            }
            // The list passed here still starts with the OMS node.
            boolean downloadResult = this.downloadFilesForNodes(this.installNodes);
            if (!this.postDownloadFilesForNodes(this.installNodes, downloadResult)) {
                return false;
            }
            // 4) install agent for new nodes
            if (!this.preInstallNodes(this.installNodes)) {
                return false;
            }
            boolean installResult = this.installNodes(this.installNodes);
            if (!this.postInstallNodes(this.installNodes, installResult)) {
                return false;
            }

            // 5) install patch to new nodes
            if (isInstalledNodePatches) {
                // An empty failed list is taken as success for both patch stages.
                List<ManagedNode> failedNodes = this.distributeNodesPatch(this.installNodes);
                if (!this.postDistritbuteNodesPatch(this.installNodes, failedNodes, failedNodes.isEmpty())) {
                    return false;
                }
                failedNodes = this.installNodesPatch(this.installNodes);
                if (!this.postInstallNodesPatch(this.installNodes, failedNodes, failedNodes.isEmpty())) {
                    return false;
                }
            }
        } finally {
            try {
                // Restoring the interrupt flag keeps the interruption visible to the caller after
                // the sleep is cut short.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            NodeExpiryService.setNeedCheck(true);
        }
        return true;
    }

    /**
     * Stamps the init Step's begin time and first progress text; it always returns true.
     */
    public boolean preInitNodes(List<ManagedNode> managedNodes) {
        this.initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        this.initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");
        return true;
    }

    /**
     * An empty list counts as success without running the sub-task. Otherwise the INIT_NODE sudo
     * path is registered first, and a false return or an exception from the sub-task gives false.
     */
    public boolean initNodes(List<ManagedNode> managedNodes) {
        if (CollectionUtils.isEmpty(managedNodes)) {
            LOG.info("No node will be initialized.");
            this.initNodeTask.getStep().updateStepProgressInfo("No node will be initialized.");
            return true;
        }
        LOG.info("Init node task enter, to be init node list:{}", managedNodes);

        try {
            setInstallSudoPath(userName, setupProperties, Task.Id.INIT_NODE);
            if (!this.initNodeTask.execute(managedNodes, this.setupProperties)) {
                LOG.warn("Init node task failed.");
                return false;
            }
            LOG.info("Init node task exit with success, current remainder node: {}", managedNodes);
            return true;
        } catch (Exception e) {
            LOG.error("Init node task exit with failure, catch exception:", e);
            return false;
        }
    }

    /**
     * Faulted nodes are read from the init Step, added to failedNodes and removed from the shared
     * list. A false stage result stays false, and a true one becomes false when no nodes remain
     * and none were already installed. Example: four nodes with one fault and a true result leaves
     * three nodes and returns true; four faults with empty succeedNodes return false.
     */
    public boolean postInitNodes(List<ManagedNode> managedNodes, boolean result) {
        List<ManagedNode> initFaultNodeList = this.faultTolerant.getFaultNodesByStep(this.initNodeTask.getStep(), managedNodes);
        this.failedNodes.addAll(initFaultNodeList);
        if (CollectionUtils.isNotEmpty(initFaultNodeList)) {
            LOG.warn("Found init failed nodes: {}", initFaultNodeList);
        }

        if (!result) {
            // All failure-state calls in this class pass a null node list, so the message written
            // is errorMsg alone.
            this.updateConfigureNodeFailureState(this.initNodeTask.getStep(), null, "Failed to init system environment.");
        }
        this.initNodeTask.getStep().setEndTime(System.currentTimeMillis());
        // The authorized-key file is refreshed while the list still holds the faulted nodes,
        // because the removal comes after this point.
        if (CollectionUtils.isNotEmpty(managedNodes)) {
            rsaAuthorizedManager.updataAuthorizedFile();
        }

        managedNodes.removeAll(initFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes init failed, exit.");
            result = false;
        }
        if (result) {
            this.initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
            this.initNodeTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        } else {
            this.initNodeTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, "Failed to complete Init of %s nodes.", initFaultNodeList));
            this.initNodeTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
        }

        return result;
    }

    /**
     * Stamps the config Step's begin time and first progress text; it always returns true.
     */
    public boolean preConfigNodes(List<ManagedNode> managedNodes) {
        this.configNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        this.configNodeTask.getStep().updateStepProgressInfo("Begin to config system environment.");
        return true;
    }

    /**
     * There is no empty-list shortcut here, unlike initNodes; a false return or an exception from
     * the sub-task gives false.
     */
    public boolean configNodes(List<ManagedNode> managedNodes) {
        LOG.info("Config node task enter, to be config node list:{}", managedNodes);
        try {
            if (!this.configNodeTask.execute(managedNodes, this.setupProperties)) {
                LOG.warn("Config node task failed.");
                return false;
            }

            LOG.info("Config node task exit with success. current remainder node list:{}", managedNodes);
            return true;
        } catch (Exception e) {
            LOG.error("Config node task exit with failure, catch exception:", e);
            return false;
        }
    }

    /**
     * Works the same way as postInitNodes for the config Step, without the authorized-key refresh.
     */
    public boolean postConfigNodes(List<ManagedNode> managedNodes, boolean result) {
        List<ManagedNode> configFaultNodeList = this.faultTolerant.getFaultNodesByStep(this.configNodeTask.getStep(), managedNodes);
        this.failedNodes.addAll(configFaultNodeList);
        if (CollectionUtils.isNotEmpty(configFaultNodeList)) {
            LOG.warn("Config failed nodes: {}", configFaultNodeList);
        }

        if (!result) {
            this.updateConfigureNodeFailureState(this.configNodeTask.getStep(), null, "Failed to config system environment.");
        }
        this.configNodeTask.getStep().setEndTime(System.currentTimeMillis());
        managedNodes.removeAll(configFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes config failed, exit.");
            result = false;
        }

        if (result) {
            this.configNodeTask.getStep().updateStepProgressInfo("The system environment is configured successfully.");
            this.configNodeTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        } else {
            this.configNodeTask.getStep().updateStepProgressInfo("Failed to config system environment.");
            this.configNodeTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
        }

        return result;
    }

    /**
     * The stack name is taken from the first node's cluster id, so all nodes are treated as one
     * cluster, as in verify.
     */
    public boolean preDownloadFilesForNodes(List<ManagedNode> managedNodes) {
        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
        // 1) prepare for downloading node packages
        downloadFilesTask.initCurrentStackName(managedNodes.get(0).getClusterId());
        for (ManagedNode node : managedNodes) {
            // Each node's download map for its CPU type and OS is cleared, so the entries that
            // initNodeAddDownloadFile adds start from an empty map.
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
        }
        // Without a configured OMS node the download Step is closed as failed, and execute stops
        // before the node list is changed.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(this.downloadFilesTask.omNodeAgentControllerIP, managedNodes);
        if (null == omsNode) {
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            updateConfigureNodeFailureState(downloadFilesTask.getStep(), null, "OMS ip was not configured in config files.");
            return false;
        }

        // Download entries are added for the target nodes before the OMS node joins the list, so
        // the OMS node gets none of these entries.
        this.initNodeAddDownloadFile(managedNodes, omsNode);
        managedNodes.add(0, omsNode);
        return true;
    }

    /**
     * A false return or an exception from the download sub-task gives false.
     */
    public boolean downloadFilesForNodes(List<ManagedNode> managedNodes) {
        LOG.info("Excute nodes download file for expandsion cluster, Node List: {}", managedNodes);
        try {
            // 2) Download hadoop packages & component packages
            if (!this.downloadFilesTask.execute(managedNodes, this.setupProperties)) {
                LOG.error("Download service package file failed.");
                return false;
            }
            LOG.info("Download service package file task exit with success. current remainder node list:{}", managedNodes);
            return true;
        } catch (Exception e) {
            LOG.error("Download service package file task exit with failure, catch exception:", e);
            return false;
        }
    }

    /**
     * Index 0 is the OMS node added in preDownloadFilesForNodes; removing it first keeps it out of
     * the fault lookup and out of later stages.
     */
    public boolean postDownloadFilesForNodes(List<ManagedNode> managedNodes, boolean result) {
        managedNodes.remove(0);
        List<ManagedNode> downloadFaultNodeList = this.faultTolerant.getFaultNodesByStep(this.downloadFilesTask.getStep(), managedNodes);
        this.failedNodes.addAll(downloadFaultNodeList);
        if (CollectionUtils.isNotEmpty(downloadFaultNodeList)) {
            LOG.warn("Download failed nodes: {}", downloadFaultNodeList);
        }

        if (!result) {
            this.updateConfigureNodeFailureState(this.downloadFilesTask.getStep(), null, "Files downloaded failed.");
        }
        this.downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
        managedNodes.removeAll(downloadFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes download packages failed, exit.");
            result = false;
        }
        if (result) {
            this.downloadFilesTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            this.downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
        } else {
            this.downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            this.downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
        }
        return result;
    }

    /**
     * Stamps the install Step's begin time and first progress text; it always returns true.
     */
    public boolean preInstallNodes(List<ManagedNode> managedNodes) {
        this.installNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        this.installNodeTask.getStep().updateStepProgressInfo("Begin to install nodeagent.");
        return true;
    }

    /**
     * Chooses the sudo install script by SSH user. For "root" it is <sudo
     * home>/sudo/install/installSudoExecute.sh, and for any other user it is <sudo
     * home>/setuptool/installSudoExecute.sh. It is stored under the given task id only, which is
     * why init, config and install each register it separately.
     */
    public void setInstallSudoPath(String user, NodeSetupProperties setupProperties, Task.Id id) {
        String installSudoPath = "";
        if ("root".equals(user)) {
            installSudoPath = EnvUtil.getBigdataSudoHome() + "/sudo/install/installSudoExecute.sh";
        } else {
            installSudoPath = EnvUtil.getBigdataSudoHome() + "/setuptool/installSudoExecute.sh";
        }

        LOG.info("installSudoPath:{}", installSudoPath);
        setupProperties.addTaskParam(id, Constant.INSTALL_SUDO_PATH_QNAME, installSudoPath);
    }

    /**
     * When patches follow, the agent is installed with its start flag off and no hosts-update task
     * is passed. installNodesPatch builds that task for the patch install instead. A false return
     * or an exception from the sub-task gives false.
     */
    public boolean installNodes(List<ManagedNode> managedNodes) {
        LOG.info("Install node task enter, to be install node list:{}", managedNodes);

        if (this.isInstalledNodePatches) {
            this.setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.IS_START_AGENT_QNAME, "false");
        }
        try {
            setInstallSudoPath(userName, setupProperties, Task.Id.INSTALL_AGENT);
            UpdateHostsTask updateHostsTask = null;
            if (!isInstalledNodePatches) {
                updateHostsTask = new UpdateHostsTask(managedNodes, this.installNodeTask.getStep(), actionsRepo.genUpdateHostsAction(), null);
            }
            if (!this.installNodeTask.execute(managedNodes, updateHostsTask, this.setupProperties)) {
                LOG.error("Install nodeagent failed.");
                return false;
            }
            LOG.info("Install node task exit with success, current remainder node list: {}", managedNodes);
            return true;
        } catch (Exception e) {
            LOG.error("Install node task exit with failure, catch exception:", e);
            return false;
        }
    }

    /**
     * Works the same way as postInitNodes for the install Step.
     */
    public boolean postInstallNodes(List<ManagedNode> managedNodes, boolean result) {
        List<ManagedNode> installFaultNodeList = this.faultTolerant.getFaultNodesByStep(this.installNodeTask.getStep(), managedNodes);
        this.failedNodes.addAll(installFaultNodeList);
        if (CollectionUtils.isNotEmpty(installFaultNodeList)) {
            LOG.warn("found install failed nodes: {}", installFaultNodeList);
        }

        if (!result) {
            this.updateConfigureNodeFailureState(this.installNodeTask.getStep(), null, "Failed to install nodeagent.");
        }
        this.installNodeTask.getStep().setEndTime(System.currentTimeMillis());
        managedNodes.removeAll(installFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes install failed, exit.");
            result = false;
        }
        if (result) {
            this.installNodeTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            this.installNodeTask.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        } else {
            this.installNodeTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            this.installNodeTask.getStep().updateStepProgressInfo("Failed to install nodeagent.");
        }
        return result;
    }

    /**
     * Returns the nodes on which patch distribution failed; execute treats an empty result as
     * success.
     */
    public List<ManagedNode> distributeNodesPatch(List<ManagedNode> managedNodes) {
        LOG.info("Distributor Patch to node enter.");
        this.distributorPatch.setStartProgressInfo();
        return this.distributorPatch.distrExtractPatch4NewAgent(managedNodes, 100.0F, this.setupProperties);
    }

    /**
     * Unlike the earlier post methods, the faulted nodes come from the caller rather than from a
     * Step lookup; the same add, remove and empty-list rules then apply.
     */
    public boolean postDistritbuteNodesPatch(List<ManagedNode> managedNodes, List<ManagedNode> distributorFaultNodeList, boolean result) {
        this.failedNodes.addAll(distributorFaultNodeList);
        if (CollectionUtils.isNotEmpty(distributorFaultNodeList)) {
            LOG.warn("found distributor patch failed nodes: {}", distributorFaultNodeList);
        }

        if (!result) {
            this.updateConfigureNodeFailureState(this.distributorPatch.getStep(), null, "Failed to distribute the patch.");
        }
        this.distributorPatch.getStep().setEndTime(System.currentTimeMillis());
        managedNodes.removeAll(distributorFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes distribute patch failed, exit.");
            result = false;
        }
        if (result) {
            this.distributorPatch.getStep().updateStepProgressInfo("The patch is distributed successfully.");
            this.distributorPatch.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        } else {
            this.distributorPatch.getStep().updateStepProgressInfo("Failed to distribute the patch.");
            this.distributorPatch.getStep().setStepStatus(Step.StepStatus.FAILURE);
        }
        return result;
    }

    /**
     * Returns the nodes on which patch install failed. An empty input returns an empty list, which
     * counts as success. On an exception the whole input list is returned, so
     * postInstallNodesPatch removes every node. Expiry checks are re-enabled in this finally, so
     * they are back on during postInstallNodesPatch and execute's closing sleep.
     */
    public List<ManagedNode> installNodesPatch(List<ManagedNode> managedNodes) {
        LOG.info("Install agent Patch to node.");
        this.installAgentPatch.setStartProgressInfo();
        if (CollectionUtils.isEmpty(managedNodes)) {
            LOG.info("No node needs to install patch.");
            this.installAgentPatch.getStep().updateStepProgressInfo("No node needs to install patch.");
            return new LinkedList<>();
        }
        NodeExpiryService.setNeedCheck(false);

        try {
            UpdateHostsTask updateHostsTask = new UpdateHostsTask(managedNodes, this.installAgentPatch.getStep(), actionsRepo.genUpdateHostsAction(), null);
            return this.installAgentPatch.installPatch4NewAgent(managedNodes, updateHostsTask, this.setupProperties);
        } catch (Exception e) {
            LOG.error("Command Executon Fail due in execute phase due to {}", e);
        } finally {
            this.installAgentPatch.getStep().setEndTime(System.currentTimeMillis());
            NodeExpiryService.setNeedCheck(true);
        }

        return managedNodes;
    }

    /**
     * Works the same way as postDistritbuteNodesPatch for the agent-patch install Step.
     */
    public boolean postInstallNodesPatch(List<ManagedNode> managedNodes, List<ManagedNode> installPatchFaultNodeList, boolean result) {
        this.failedNodes.addAll(installPatchFaultNodeList);
        if (CollectionUtils.isNotEmpty(installPatchFaultNodeList)) {
            LOG.warn("found distributor patch failed nodes: {}", installPatchFaultNodeList);
        }

        if (!result) {
            this.updateConfigureNodeFailureState(this.installAgentPatch.getStep(), null, "Failed to install the agent patch.");
        }

        this.installAgentPatch.getStep().setEndTime(System.currentTimeMillis());
        managedNodes.removeAll(installPatchFaultNodeList);
        if (CollectionUtils.isEmpty(managedNodes) && CollectionUtils.isEmpty(this.succeedNodes)) {
            LOG.error("All nodes install patch failed, exit.");
            result = false;
        }

        if (result) {
            this.installAgentPatch.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            this.installAgentPatch.getStep().updateStepProgressInfo("The agent patch is installed successfully.");
        } else {
            this.installAgentPatch.getStep().setStepStatus(Step.StepStatus.FAILURE);
            this.installAgentPatch.getStep().updateStepProgressInfo("Failed to install the agent patch.");
        }

        return result;
    }

    /**
     * Marks the Step failed and writes errorMsg, then writes the node-detailed message to both
     * progress and the error log. With a null or empty list, that second message equals errorMsg.
     */
    protected void updateConfigureNodeFailureState(Step step, List<ManagedNode> faultNodeList, String errorMsg) {
        step.setStepStatus(Step.StepStatus.FAILURE);
        step.updateStepProgressInfo(errorMsg);
        String failureNodeMessage = this.getInstallFailureNodeInfo(errorMsg, faultNodeList);
        step.updateStepProgressInfo(failureNodeMessage);
        LOG.error(failureNodeMessage);
    }

    /**
     * Returns prefix unchanged for a null or empty list. Otherwise it appends the node ids in
     * brackets; for example, prefix "X" with nodes a and b gives "XFailed nodes: [ a b ]."
     * followed by the platform line separator.
     */
    private String getInstallFailureNodeInfo(String prefix, List<ManagedNode> failureNodeList) {
        if (CollectionUtils.isEmpty(failureNodeList)) {
            return prefix;
        } else {
            String result = prefix + "\n";
            StringBuilder failureNodeMessage = new StringBuilder("[ ");
            if (failureNodeList != null) {
                for (ManagedNode node : failureNodeList) {
                    failureNodeMessage.append(node.getId()).append(" ");
                }
            }
            failureNodeMessage.append("]");
            result = prefix + String.format(Locale.ENGLISH, "Failed nodes: %s.%n", failureNodeMessage.toString());
            return result;
        }
    }
    
    /**
     * Always returns true; execute ignores the result.
     */
    private boolean updataNodesAuthorizedFile() {
        rsaAuthorizedManager.updataAuthorizedFile();
        return true;
    }

    /**
     * Registers, from the OMS node, the files each target node must download. Every node gets the
     * agent package entry, and each hosted role instance adds its component package, marked
     * UNDOWNLOAD, under the hadoop package path joined with the base pack name. If the OMS setup
     * throws, nothing is added and preDownloadFilesForNodes still returns true; a role whose name
     * lookup throws is skipped.
     */
    private void initNodeAddDownloadFile(List<ManagedNode> managedNodes, ManagedNode omsNode) {
        try {
            this.downloadFilesTask.setUpOriginalFileInfo(omsNode);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            return;
        }

        String fileName;
        String packName;
        for (ManagedNode node : managedNodes) {
            if (managedNodes.contains(node)) {
                this.downloadFilesTask.addAgentDownloadFileInfo(node);
            }
            List<ManagedRoleInstance> roleInstanceList = node.getHostedRoleInstances();
            for (ManagedRoleInstance role : roleInstanceList) {
                ManagedService service = role.getAssociatedService();
                fileName = null;
                packName = null;
                try {
                    fileName = stackDef.getComponentPackageName(service.getComponentPackName(), service.getComponentName());
                    packName = service.getComponentPackName();
                    packName = patchManager.getBasePackName(packName);
                } catch (Exception ex) {
                    LOG.error(ex.getMessage(), ex);
                    continue;
                }
                ManagedNode.configNodeDownloadFileInfo(node, fileName, this.downloadFilesTask.hadoopPackageDstPath + File.separator + packName, DownloadState.UNDOWNLOAD);
            }
        }
    }

    /**
     * Joins the entries with single spaces; for example, ["p1", "p2"] becomes "p1 p2". A null or
     * empty list gives an empty string, and trim also drops spaces at the outer ends of the first
     * and last entries.
     */
    private String getAgentDistributorPatchString(List<String> patchDirList) {
        if (CollectionUtils.isEmpty(patchDirList)) {
            return "";
        }
        StringBuilder patches = new StringBuilder();
        for (String patchDir : patchDirList) {
            patches.append(patchDir).append(" ");
        }
        if (patches.length() >= 1) {
            return patches.substring(0, patches.length() - 1).trim();
        }
        return "";
    }

    /**
     * Always lists the four core steps in pipeline order and adds the two patch steps only when
     * the patch flag is set. That flag is decided in verify, so the full list is known only after
     * verify.
     */
    @Override
    public List<Step> getTaskSteps() {
        List<Step> steps = new ArrayList<Step>();
        steps.add(initNodeTask.getStep());
        steps.add(configNodeTask.getStep());
        steps.add(downloadFilesTask.getStep());
        steps.add(installNodeTask.getStep());
        if (isInstalledNodePatches) {
            steps.add(distributorPatch.getStep());
        }
        if (isInstalledNodePatches) {
            steps.add(installAgentPatch.getStep());
        }
        return steps;
    }

    /**
     * Reports whether verify met unreachable nodes, not whether verify succeeded.
     */
    public boolean getVerifyResult() {
      return verifyResult;
    }

    public void setVerifyResult(boolean verifyResult) {
      this.verifyResult = verifyResult;
    }
    
    /**
     * verify overwrites this flag, so a value set here lasts only when it is set after verify or
     * when verify is not run.
     */
    public void setInstalledNodePatches(boolean isInstalledNodePatches){
        this.isInstalledNodePatches = isInstalledNodePatches;
    }
}
