/*
 * Isolates cluster hosts in three steps registered at construction: verification, a forced stop of
 * the hosts' role instances, and IsolatedNodesTask. Verification runs in an inner task. It
 * validates the operation category, resolves requested hosts by IP into managed nodes and their
 * role instances, rejects hosts that match OMS node IPs or span several clusters, and drops hosts
 * already isolated. The two lists it fills, toBeIsolateManagedNodeList and
 * toBeIsolateInstanceList, drive the later steps, and invalidHostList feeds the error description.
 * Any failure sets an error description chosen from the operation status and ends the command as
 * FAILURE.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.agent.NodeIsolateCatagory;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.IsolatedNodesTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * The Class Nodes isolate Command: create and execute isolatedNodesTask .
 *
 */
@Named("nodesIsolateCommand")
@Scope("prototype")
public class NodesIsolateCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(NodesIsolateCommand.class);

    /**
     * Managed nodes to isolate. Verification fills this list and trims hosts that are already
     * isolated; when verification aborts on OMS nodes, it also holds the matched OMS nodes.
     */
    List<ManagedNode> toBeIsolateManagedNodeList = new ArrayList<>();

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterResource clusterResource;

    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    private SimpleTask forceStopInsancesTask = new SimpleTask("RESID_OM_ROLEINSTANCE_0002");

    @Inject
    private IsolatedNodesTask isolateTask;

    /**
     * Role instances hosted on the nodes above; verifyHostsStatus keeps it in step with that list.
     */
    private List<ManagedRoleInstance> toBeIsolateInstanceList = new ArrayList<>();

    private ClusterHandle clsHandle;

    private IsolationNodes request;

    /**
     * Host names found in no cluster, or already isolated. A non-empty list right after the lookup
     * fails verification; already-isolated entries are added later and do not.
     */
    private List<String> invalidHostList = new ArrayList<>();

    public NodesIsolateCommand(final IsolationNodes request) {
        this.request = request;
    }

    /**
     * Runs after injection because isolateTask is injected. Steps are added in the order they run,
     * and the command is already IN_PROGRESS before execute is called.
     */
    @PostConstruct
    private void createTasksAndAddSteps() {
        clusterUtil.addFullInfoToNode(this.request.getNodeInfos());
        // Add all nodes cluster ID to the profile.
        getProfile().setClusterId(clusterUtil.getCrossClusterId(this.request.getNodeInfos()));
        addStep(verification.getStep());
        addStep(forceStopInsancesTask.getStep());
        addStep(isolateTask.getStep());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Failed desc by different status
     */
    String getFailDescByOpReason() {
        // Maps the three known operation statuses to their failure resource keys. Any other value,
        // null included, logs a warning and returns an empty string.
        String opReason = request.getOperationStatus();
        // Compare updFail with opReason to avoid null pointer exception
        final String updFail = "UPGRADE_FAILED";
        final String patchFail = "PATCH_FAILED";
        final String manOp = "MANUAL_ISOLATION";
        if (updFail.equals(opReason)) {
            return "RESID_OM_AUDIT_0375";
        }

        if (patchFail.equals(opReason)) {
            return "RESID_OM_AUDIT_0376";
        }

        if (manOp.equals(opReason)) {
            return "RESID_OM_AUDIT_0377";
        }
        LOG.warn("Received invalid isolate reason {}.", opReason);
        return "";
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute isolation host(s) {}, clusterId = {}", this.request.getNodeInfos(),
                getProfile().getClusterId());
        // verify nodes.
        try {
            verifyRequest();
        } catch (Exception e) {
            LOG.error("Verify failed.", e);
            // The set merges matched and invalid hosts without duplicates. For example, requesting
            // hosts a and b, where b is in no cluster, leaves a in the managed list and b in
            // invalidHostList, so the description names both.
            Set<String> nodes = new HashSet<>();
            toBeIsolateManagedNodeList.forEach((ManagedNode manageNode) -> nodes.add(manageNode.getHostName()));
            this.invalidHostList.forEach(node -> nodes.add(node));
            getProfile().setErrorDescription(getFailDescByOpReason(), StringUtils.join(nodes, ", "));
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }

        // forceStopInstance handles stop failures itself. Exceptions here come from its cluster
        // lookup or from the isolation task.
        try {
            // forcibly stop current node role intances
            forceStopInstance();
            // Hosts that were already isolated are dropped in verification; if none is left, the
            // isolation step is skipped and the command succeeds.
            if (toBeIsolateManagedNodeList.isEmpty()) {
                this.isolateTask.setSkipedProgressInfo();
            } else {
                this.isolateTask.execute(toBeIsolateManagedNodeList, this.request.getOperationStatus(),
                        getSetupProperties());
            }

        } catch (Exception e) {
            LOG.error("Unkown Exception while execute nodes isolations command.", e);
            // The error text is the managed-node list followed directly by the exception message.
            getProfile().setErrorDescription(getFailDescByOpReason(),
                    toBeIsolateManagedNodeList.toString() + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
        LOG.info("Finish to execute {} with status {}.", getClass(), getCommandStatus());
    }

    /**
     * Forcibly stops the lifecycle role instances on the hosts to be isolated.
     */
    private void forceStopInstance() {
        // The list can be empty even when hosts remain, if they host no instances. The step then
        // gets no start or end progress info.
        if (CollectionUtils.isEmpty(toBeIsolateInstanceList)) {
            // if no instance must be stopped, just skip this step
            return;
        }
        // The stack name comes from the cluster of the first requested host; verification has
        // already required all hosts to be in one cluster.
        String stackName = clsHandles.getClusterHandleById(this.request.getNodeInfos().get(0).getClusterId())
                .getStackName();
        forceStopInsancesTask.setStartProgressInfo();
        List<ManagedRoleInstance> tmpInstances = new ArrayList<>();
        // Only instances that accept lifecycle operations are passed on to be stopped.
        for (ManagedRoleInstance instance : toBeIsolateInstanceList) {
            if (instance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                tmpInstances.add(instance);
            }
        }
        try {
            managedEntityParallelUtil.stopInstances(tmpInstances, forceStopInsancesTask.getStep(), stackName, true);
        } catch (Exception e) {
            // A failed stop is only logged. The step still ends as SUCCESS, and isolation goes on.
            LOG.error("Forcibly stopped instances fails.", e);
        }
        forceStopInsancesTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
    }

    /**
     * Runs all verifications of the request and updates the verification step.
     */
    private void verifyRequest() {
        // The checks run in a fixed order and any of them may throw. The later checks depend on
        // the lists that verifyAndCaculateEntity fills.
        verification.setStartProgressInfo();
        try {
            verification.verifyRequestOperation();
            verification.updateStepProgressInfo("Verify request isolated operation catagory success.", 50.0f);
            verification.verifyAndCaculateEntity();
            verification.verifyHostsNotOmsNode();
            verification.verifyHostsStatus();
        } catch (Exception e) {
            LOG.error("", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE);
            // Rethrown after the step is marked FAILURE, so execute builds the error description
            // and fails the command.
            throw e;
        }
        verification.updateStepProgressInfo("Verify request nodes success.");
        verification.setEndProgressInfo(Step.StepStatus.SUCCESS);
    }

    /**
     * The class Verification task
     *
     */
    private class VerificationTask extends SimpleTask {

        /**
         * An inner class, so its checks can read the request and fill the command's host, instance
         * and invalid-host lists.
         */
        public VerificationTask(final String stepDescription) {
            super(stepDescription);
        }

        /**
         * Accepts only operation status names defined in NodeIsolateCatagory; valueOf throws
         * IllegalArgumentException for any other name.
         */
        private void verifyRequestOperation() {
            try {
                NodeIsolateCatagory.valueOf(request.getOperationStatus());
            } catch (IllegalArgumentException e) {
                LOG.error("Invalid request param.", e);
                // Notes the invalid category in the step. checkState(false) then always throws
                // IllegalStateException with the resource key as its message.
                updateStepProgressInfo(
                        String.format(Locale.ENGLISH, "Invalid operation catagory %s.", request.getOperationStatus()));
                // pre-defined description.
                Preconditions.checkState(false, "RESID_OM_ISOLATION_0011");
            }
        }

        private void verifyAndCaculateEntity() {
            Preconditions.checkArgument(CollectionUtils.isNotEmpty(request.getNodeInfos()),
                    "The request must have at least one host.");
            List<ManagedNode> allocateManagedNode = new ArrayList<>();
            // Gathers allocated nodes from every cluster, skipping clusters whose allocated-node
            // list is null.
            for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
                if (null == clusterHandle.getAllocatedNodes()) {
                    // ignore the cluster without any host.
                    continue;
                }
                allocateManagedNode.addAll(clusterHandle.getAllocatedNodes());
            }

            // calculate isolated hosts and abstract the managed nodes into
            // toBeIsolateManagedNodeList.
            for (Node node : request.getNodeInfos()) {
                // Hosts are matched by IP against all allocated nodes, and the first match wins. A
                // host requested twice is added twice. An unmatched host is reported in the step
                // and added to invalidHostList.
                boolean exist = false;
                for (ManagedNode managedNode : allocateManagedNode) {
                    if (managedNode.getHostIP().equals(node.getIpAddress())) {
                        exist = true;
                        toBeIsolateManagedNodeList.add(managedNode);
                        toBeIsolateInstanceList.addAll(managedNode.getHostedRoleInstances());
                        break;
                    }
                }
                if (!exist) {
                    updateStepProgressInfo(String.format(Locale.ENGLISH,
                            "The host %s does not exist in current cluster.", node.getHostName()));
                    invalidHostList.add(node.getHostName());
                }
            }

            // Determine whether there are oms node.
            if (clusterUtil.isContainsOMSNode(request.getNodeInfos())) {
                for (Node node : request.getNodeInfos()) {
                    // Aborts when a requested OMS host has cluster ID -1. Before throwing, OMS
                    // managed nodes whose IP was requested are added to the managed list so the
                    // error names them. With requested IPs x and y and OMS IPs x and z, adding x
                    // to the set returns false, so x is added; z is not.
                    if (OMSUtil.isOMSNode(node.getIpAddress()) && node.getClusterId() == -1) {
                        Set<String> sets = new HashSet<>();
                        request.getNodeInfos().forEach(n -> sets.add(n.getIpAddress()));
                        // Convert node to managednode
                        OMSUtil.getOMSNode().forEach(managedNode -> {
                            if (!sets.add(managedNode.getHostIP())) {
                                toBeIsolateManagedNodeList.add(managedNode);
                            }
                        });
                        updateStepProgressInfo("The OMS node is installed separately, this cannot be done. ");
                        throw new IllegalArgumentException(
                                "The OMS node is installed separately, this cannot be done. ");
                    }
                }
            }
            // Checked after the OMS branch, so an OMS host with cluster ID -1 fails with the OMS
            // message even when other hosts are unmatched.
            Preconditions.checkArgument(invalidHostList.size() == 0, "RESID_OM_ISOLATION_0010");
            if (!clusterUtil.checkHostsIsSingleCluster(request.getNodeInfos())) {
                updateStepProgressInfo("Only can operate hosts within a cluster. ");
                throw new IllegalArgumentException("Only can operate hosts within a cluster. ");
            }
        }

        /**
         * hosts can not contains oms node.
         */
        private void verifyHostsNotOmsNode() {
            // Compares the matched nodes' IPs with the management node IPs. An empty management
            // list fails on its own. Any overlap is noted in the step and then fails with the
            // resource key.
            List<String> omsNodesList = clusterResource.getOMSNodesIp().getList();
            if (CollectionUtils.isEmpty(omsNodesList)) {
                throw new IllegalArgumentException("Can not find oms node ip list.");
            }
            List<String> requestNodesList = new ArrayList<>();
            for (NodeIdentity node : toBeIsolateManagedNodeList) {
                requestNodesList.add(node.getHostIP());
            }
            Collection<String> interSectionIpList = CollectionUtils.intersection(omsNodesList, requestNodesList);
            if (CollectionUtils.isNotEmpty(interSectionIpList)) {
                updateStepProgressInfo(String.format(Locale.ENGLISH, "The management  nodes can not be isolated : %s ",
                        interSectionIpList.toString()));
                // pre-defined description.
                Preconditions.checkArgument(false, "RESID_OM_ISOLATION_0012");
            }
        }

        /**
         * verify the status of hosts.
         */
        private void verifyHostsStatus() {
            // An already isolated host only adds a warning and an entry in invalidHostList.
            // Verification still succeeds, and the host and its instances are removed from the lists.
            for (Iterator<ManagedNode> iter = toBeIsolateManagedNodeList.iterator(); iter.hasNext();) {
                // Removal goes through the iterator because the list is being traversed; calling
                // remove on the list directly can make the next iteration throw
                // ConcurrentModificationException.
                ManagedNode mNode = iter.next();
                if (mNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                    iter.remove();
                    // Drops that host's instances as well, so forceStopInstance does not stop
                    // instances on a host that is already isolated.
                    toBeIsolateInstanceList.removeAll(mNode.getHostedRoleInstances());
                    invalidHostList.add(mNode.getHostName());
                    LOG.warn("The host {} have already been isolated, skiped", mNode.getHostIP());
                    updateStepProgressInfo(String.format(Locale.ENGLISH,
                            "The host %s has already be isolated, skipped.", mNode.getHostIP()));
                }
            }
        }

    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0036";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNINSTALL;
    };

}
