/*
 * Runs two agent patch stages for the nodes held in toBeSetupedManagedNodes: one distributes and
 * extracts the patch, the other installs it. Each stage stamps begin and end times on its own
 * step. Any failed nodes go to the subclass's nodeAddFaultProcess, whose boolean decides whether
 * the stage still counts as a success. If a stage throws, it reports failure through
 * updateConfigureNodeFailureState and returns false. The install stage also turns
 * NodeExpiryService checking off while it runs and turns it back on in its finally block.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.patch.DistrExtractAgentPatchTask;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.AddNodesVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class to run node add option command
 *
 */
public abstract class AbstractInstallWithAgentPatchCommand extends AbstractInstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractInstallWithAgentPatchCommand.class);
    @Autowired
    protected FaultTolerantUtil faultTolerant;

    /**
     * Unlike the fields around it this one has no injection annotation, so it stays null unless a
     * subclass assigns it.
     */
    protected AddNodesVerifyTask expandNodeVerifyTask;

    @Autowired
    protected DistrExtractAgentPatchTask distrExtractAgentPatch;

    /**
     * Both patch stages read this list. It starts empty, so it must be filled before either stage
     * runs, or the stage has no nodes to work on.
     */
    protected List<ManagedNode> toBeSetupedManagedNodes = new ArrayList<>();

    public AbstractInstallWithAgentPatchCommand(int clusterId, String stackName, ConfigurationsSummary configSummary) {
        super(clusterId, stackName, configSummary);
    }

    /**
     * Returning true lets the calling stage go on and report success despite the failed nodes;
     * returning false makes it return false. Anything it throws is caught by the caller and
     * treated as a stage failure.
     */
    protected abstract boolean nodeAddFaultProcess(Step step, String message, List<ManagedNode> failedNodes)
            throws Exception;

    /**
     * The patch stages here always pass null for the node list, along with a stage-level message.
     */
    protected abstract void updateConfigureNodeFailureState(Step step, List<ManagedNode> configurableManagedNodes,
            String message);

    protected boolean processInstallAgentPatch() {
        try {
            LOG.info("Install agent Patch to node.");
            installAgentPatch.getStep().setBeginTime(System.currentTimeMillis());
            // Expiry checking is paused for the whole install; the finally block turns it back on
            // even when an exception or an early return ends the method.
            NodeExpiryService.setNeedCheck(false);
            // The hosts update task covers every known node, not only the new ones being set up.
            UpdateHostsTask updateHostsTask =
                    new UpdateHostsTask(ManagedNode.getAllNodes(), installAgentPatch.getStep(),
                            actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
            // An empty result means every node took the patch.
            List<ManagedNode> failedNodes = installAgentPatch.installPatch4NewAgent(
                    toBeSetupedManagedNodes, updateHostsTask, getSetupProperties());
            if (!failedNodes.isEmpty()) {
                LOG.warn("Install agent patch failed nodes: {}", failedNodes);

                // If the subclass tolerates the failures (returns true), control falls through to
                // the success log and the method returns true.
                boolean result = nodeAddFaultProcess(installAgentPatch.getStep(),
                        "Failed to install the agent patch: ", failedNodes);

                if (!result) {
                    LOG.error("Install agent patch exit with failure, failed node list: {}",
                            failedNodes);
                    return false;
                }
            }
        } catch (Exception e) {
            LOG.error("Install agent patch exit with exception.", e);
            // The exception path reports failure with no node list, because the failed nodes may
            // not be known at this point.
            updateConfigureNodeFailureState(installAgentPatch.getStep(), null,
                    "Failed to install the agent patch.");
            return false;
        } finally {
            // Because this is a finally block, the end time is stamped on every exit path,
            // including the early return false.
            installAgentPatch.getStep().setEndTime(System.currentTimeMillis());
            NodeExpiryService.setNeedCheck(true);
        }
        LOG.info("Install agent patch exit with success, current remainder node: {}", toBeSetupedManagedNodes);
        return true;
    }

    /**
     * Parallelly upload and extract the patch packages.
     *
     * @return True, if task execute successfully, false, otherwise.
     */
    protected boolean processDistritbuteAgentPatchTask() {
        LOG.info("Distributor Patch to node enter.");
        // The set collapses duplicate nodes before they are copied into a list for
        // nodeAddFaultProcess.
        Set<ManagedNode> failedSet = new HashSet<>();
        try {
            distrExtractAgentPatch.getStep().setBeginTime(System.currentTimeMillis());
            distrExtractAgentPatch.getStep().updateStepProgressInfo("Start distributing the patch.");
            failedSet.addAll(distrExtractAgentPatch.distrExtractPatch4NewAgent(toBeSetupedManagedNodes, 95.0F,
                    getSetupProperties()));
            if (!failedSet.isEmpty()) {
                List<ManagedNode> failedNodes = new LinkedList<>();
                failedNodes.addAll(failedSet);
                LOG.warn("found distributor patch failed.");
                boolean result = nodeAddFaultProcess(distrExtractAgentPatch.getStep(),
                        "Failed to distribute the patch: ", failedNodes);

                if (!result) {
                    LOG.error("Distribute agent patch failed.");
                    return false;
                }
            }
            LOG.info("Successed distributor patch to Nodes.");
            distrExtractAgentPatch.getStep().updateStepProgressInfo("The patch is distributed successfully.");
            // The step is marked SUCCESS whenever the method gets here, including when failures
            // were tolerated by nodeAddFaultProcess.
            distrExtractAgentPatch.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            return true;
        } catch (Throwable e) {
            LOG.error("Distribute agent patch failed in execute phase due to {}", e);
            updateConfigureNodeFailureState(distrExtractAgentPatch.getStep(), null, "Failed to distribute the patch.");
            return false;
        } finally {
            distrExtractAgentPatch.getStep().setEndTime(System.currentTimeMillis());
        }
    }
}
