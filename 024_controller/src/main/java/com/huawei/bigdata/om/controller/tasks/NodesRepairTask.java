/*
 * Prototype-scoped Spring task that repairs a given list of managed nodes by driving node-setup
 * sub-tasks and collecting the nodes that fail. The constructor stores the caller's node list and
 * step description; after field injection, a @PostConstruct hook gives every injected sub-task
 * this task's step so their progress and fault records share one step. In the init path,
 * InitNodeTask runs with default setup properties. When it reports failure, FaultTolerantUtil is
 * asked which nodes faulted at that step and they are added to failedNodes, which callers read
 * through getFailedNodes. The controller's authorized-key file is refreshed afterwards.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DistributorPatchTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallAgentPatchTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup a fresh instance, so failedNodes and the node list are never
 * shared between repair runs.
 */
@Component
@Scope("prototype")
public class NodesRepairTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(NodesRepairTask.class);

    @Inject
    private InitNodeTask initNodeTask;

    @Inject
    private ConfigNodeTask configNodeTask;

    @Inject
    private InstallNodeTask installNodeTask;

    @Inject
    private DistributorPatchTask distributorPatchTask;

    @Inject
    private InstallAgentPatchTask installAgentPatchTask;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private FaultTolerantUtil faultTolerant;

    @Inject
    private RSAAuthorizedManager rsaAuthorizedManager;

    /**
     * The empty list is only a default; the constructor replaces it with the caller's list
     * reference, not a copy.
     */
    private List<ManagedNode> managedNodes = new ArrayList<ManagedNode>();

    /**
     * Grows with each faulted node found; the getter hands out this live list, so callers see
     * later additions.
     */
    private List<ManagedNode> failedNodes = new ArrayList<ManagedNode>();

    /**
     * Passed unchanged to initNodeTask.execute; nothing in this class fills it in.
     */
    private NodeSetupProperties setupProperties = new NodeSetupProperties();

    public List<ManagedNode> getFailedNodes() {
        return failedNodes;
    }

    public NodesRepairTask(String stepDescription, List<ManagedNode> managedNodes) {
        super(stepDescription);
        this.managedNodes = managedNodes;
    }

    /**
     * Injected fields are still null inside the constructor, so wiring the step into the sub-tasks
     * has to wait until after injection.
     */
    @PostConstruct
    private void initSubTaskSteps() {
        initNodeTask.setStep(getStep());
        configNodeTask.setStep(getStep());
        installNodeTask.setStep(getStep());
        distributorPatchTask.setStep(getStep());
        installAgentPatchTask.setStep(getStep());
        downloadFilesTask.setStep(getStep());
    }

    private boolean processInstallAgentPatch(List<ManagedNode> managedNodes) {
        return false;
    }

    private boolean processDistritbuteAgentPatchTask(List<ManagedNode> managedNodes) {
        return false;
    }

    private boolean processInstallNodesTask(List<ManagedNode> managedNodes) {
        return false;
    }

    private boolean processDownloadFileNodesTask(List<ManagedNode> managedNodes) {
        return false;
    }

    private boolean processConfigTask(List<ManagedNode> managedNodes) {
        return false;
    }

    /**
     * Returns true on every path; failures show up only in failedNodes and the log, and an
     * exception is caught and logged rather than passed on.
     */
    private boolean processInitNodeTask(List<ManagedNode> managedNodes, NodeSetupConfigurationReader conf) {
        LOG.info("Init node task enter, to be init node list:{}", managedNodes);
        try {
            if (!initNodeTask.execute(managedNodes, setupProperties)) {
                // The lookup uses the sub-task's step, which initSubTaskSteps set to this task's
                // step, so faults recorded by InitNodeTask are found here.
                List<ManagedNode> initFaultNodeList = faultTolerant.getFaultNodesByStep(initNodeTask.getStep(), managedNodes);
                failedNodes.addAll(initFaultNodeList);
                LOG.warn("found init failed nodes: {}", initFaultNodeList);
            }

            // A failed trust update is only logged; no node is added to failedNodes for it.
            if (!rsaAuthorizedManager.updataAuthorizedFile()) {
                LOG.warn("Init node task exit with failure. Failed to add the trust relationship between the controller and the node.");
            }
        } catch (Exception e) {
            LOG.error("Init node task exit with failure, catch exception:", e);
        }
        LOG.info("Init node task exit with success, current remainder node: {}", managedNodes);

        return true;
    }
}
