/*
 * Installs agent patches on managed nodes by delegating to InstallNodePatchTask and reports which
 * nodes did not succeed. The inner task is given this task's step, so its success outcomes land in
 * the same step that getFailureNodes later reads. installPatch4NewAgent collects and sorts the
 * cluster's patches for the "oma" component and feeds them to installAgentPatch, which hands the
 * list to the inner task as a task parameter.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A task to install the patch of the agent of a node.
 */
@Component
@Scope("prototype")
public class InstallAgentPatchTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(InstallAgentPatchTask.class);

    @Inject
    private PatchManager patchManager;

    @Inject
    protected InstallNodePatchTask installNodePatchTask;

    public InstallAgentPatchTask(){
        super("RESID_OM_PATCH_0043");
    }

    /** Install the patch of the agent of a node.
     *
     * @param patches
     * @param nodes
     * @return
     */
    public List<ManagedNode> installAgentPatch(List<String> patches, List<ManagedNode> nodes, IMinorTask iTask,
                                                      NodeSetupProperties setupProperties) {
        try {
            // Done before execute so the inner task writes its outcomes to this task's step, which
            // getFailureNodes reads back.
            installNodePatchTask.setStep(getStep());
            LOG.info("Install agent patch for node.");

            setStartProgressInfo("Start installing the agent patch.");

            // Execute the installation.
            String pachList = PatchPackageUtil.listToString(patches);
            // The patches reach the nodes only as this single joined string under PATCH_LIST_QNAME
            // for the INSTALL_NODEPATCH task.
            setupProperties.addTaskParam(Task.Id.INSTALL_NODEPATCH, Constant.PATCH_LIST_QNAME, pachList);
            if(!installNodePatchTask.execute(nodes, iTask, setupProperties)) {
                LOG.error("Install agent patch failed.");
                return getFailureNodes(nodes);
            }

            setEndProgressInfo(Step.StepStatus.SUCCESS, "The agent patch is installed successfully.");
            LOG.info("Install agent patch successfully.");
        } catch (Exception e) {
            LOG.error("Failed to install the agent patch due to {}.", e);
            setEndProgressInfo(Step.StepStatus.FAILURE, "Failed to install the agent patch.");
            return getFailureNodes(nodes);
        }
        // Every exit returns the failure list, so an empty result means every node has a success
        // outcome, while a false from execute or an exception still returns just the nodes without
        // one.
        return getFailureNodes(nodes);
    }

    /** Get all patches from the patch manager who belong to the specific component<br>
     * This method is used to install custom patches for the new adding node.
     *
     * @param nodes
     * @return
     */
    public List<ManagedNode> installPatch4NewAgent(List<ManagedNode> nodes, IMinorTask iTask,
                                                   NodeSetupProperties setupProperties) {
        // Get patches from patch manager.
        List<String> patches = new LinkedList<>();
        // The cluster comes from the first node, so the list must hold at least one node; an empty
        // list throws IndexOutOfBoundsException here.
        patches.addAll(patchManager.getComponentPatches4Cluster(nodes.get(0).getClusterId(), "oma"));

        PatchPackageUtil.sortPatchVersion(patches);
        return installAgentPatch(patches, nodes, iTask, setupProperties);
    }

    /**
     * Returns the nodes whose host IP matches no IP of the first node in any success outcome; for
     * nodes A and B where only A's address is among the successes, it returns [B]. A null list
     * yields an empty list, and outcomes with a null first node or a null address are ignored.
     */
    private List<ManagedNode> getFailureNodes(List<ManagedNode> nodes) {
        List<ManagedNode> fNodes = new LinkedList<>();
        Set<String> addrs = new HashSet<>();

        if (nodes == null) {
            return fNodes;
        }

        List<Outcome> outs = installNodePatchTask.getStep().getStepProgress().getSuccessDetails();
        for (Outcome out: outs) {
            Node outcomeNode = out.getNodeInfos().get(0);
            if (outcomeNode == null) {
                continue;
            }
            String ip = outcomeNode.getIpAddress();
            if (ip != null) {
                addrs.add(ip);
            }
        }

        for (ManagedNode node: nodes) {
            if (!addrs.contains(node.getHostIP())) {
                fNodes.add(node);
            }
        }
        return fNodes;
    }

    public void setStep(Step step) {
        this.step = step;
    }
}
