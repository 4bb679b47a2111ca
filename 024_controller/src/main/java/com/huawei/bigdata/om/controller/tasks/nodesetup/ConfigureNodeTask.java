/*
 * Runs one Callable per node on a fixed-size thread pool and turns each NodeSetupResponse into a
 * step outcome. Subclasses supply the step description and the per-node Callable through
 * getExecutable. execute submits the Callables, polls for completions, sorts each response into
 * unconnected, success or failure, and updates step progress. It then runs an optional minor task
 * that owns the last share of the progress bar. The static convert overloads and list helpers map
 * between NodeIdentity, ManagedNode and Node, and merge or subtract node lists by host IP.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.base.EquealWeightedOutcomeBaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Base task that runs one task fragment per node in parallel and collects
 * the node setup responses as outcomes of the step.
 */
@Component
@Scope("prototype")
public abstract class ConfigureNodeTask<T extends NodeIdentity>
    extends EquealWeightedOutcomeBaseTask<NodeSetupResponse, NodeSetupResponse, NodeIdentity> {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigureNodeTask.class);

    @Autowired
    PackageDistributor distributor;

    /**
     * Used as both the core and the maximum pool size, so this many fragments run at once, and the
     * work queue holds 100 times this value.
     */
    @Value("${controller.conf.nodediscovery.parallel.max}")
    private int maxParallelDiscoveryOfNodes;

    /**
     * Merges the physical node info carried in the response into the node and wraps it as a
     * single-node outcome.
     */
    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response){
        Node node = response.getNode();
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }


    /**
     * Rewrites the node name as '#name: Node setup incomplete# <stderr> while <script>' so the
     * outcome shows why and where setup stopped.
     */
    @Override
    protected Outcome convertToFailure(NodeSetupResponse response){
        Node node = response.getNode();
        node.setName("#" + node.getName() + ": Node setup incomplete# "
            + response.getLastCommandResponse().getStdErr() + " while " + getExecutableScript(response));
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * Same shape as a failure, but the name says the host cannot be connected and failed type 2 is
     * set, which the other converters leave unset.
     */
    @Override
    protected Outcome convertToUnconnected(NodeSetupResponse response) {
        Node node = response.getNode();
        node.setName("#" + node.getName() + ": Node '" + node.getHostName()
            + "'  cannot be connected.");
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        outcome.setFailedType(2);
        return outcome;
    }

    /**
     * Used when there is no response, so the node is rebuilt from the identity's id, host name and
     * IPs plus the throwable's text.
     */
    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity i,
            Throwable throwable){

        Node node = new Node();
        node.setId(i.getId());
        node.setName("#" + i.getName() + ": Node setup failure#"
            + throwable.toString());
        node.setHostName(i.getHostName());
        node.setIpAddress(i.getHostIP());
        node.setBusinessIpAddress(i.getHostBusinessIP());
        
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;

    }

    /**
     * Passes a minor task with proportion 0, so the node loop owns the whole 0 to 100 progress
     * range and nothing runs afterwards.
     */
    public boolean execute(List<T> allocatedNodes, NodeSetupProperties setupProperties)
        throws Exception{
        boolean result = execute(allocatedNodes, new IMinorTask() {

            @Override
            public float proportion() {
                return 0.0f;
            }

            @Override
            public void execute(NodeSetupProperties minorProperties) {
                // do nothing
            }
        }, setupProperties);
        return result;
    }

    /**
     * Returns true at once when canBeSkipped allows it and false on abort; otherwise it returns
     * isSuccess() after every awaited response is recorded. An exception escaping the loop marks
     * the step FAILURE and is rethrown. minorTask.proportion() is the share of progress kept back
     * for the minor task.
     */
    public boolean execute(List<T> allocatedNodes, IMinorTask minorTask, NodeSetupProperties setupProperties)
        throws Exception{
        // A null minor task is replaced by the same zero-proportion no-op, so the rest of the
        // method never checks for null.
        if (minorTask == null) {
            minorTask = new IMinorTask() {

                @Override
                public float proportion() {
                    return 0.0f;
                }

                @Override
                public void execute(NodeSetupProperties minorProperties) {
                    // do nothing
                }
            };
        }

        ExecutorService svc = null;
        try {
            if (canBeSkipped(allocatedNodes.size())) {

                return true;
            }

            // Checked before any thread is created, and again before each submission and while
            // waiting for completions.
            if (doAbort()) {
                markComplete(Step.StepStatus.ABORTED);
                return false;
            }

            LOG.debug("Preparing Parallel ExecutorService for {} ",
                getStep().getStepDescription());
            // With a maximum of 10 this gives 10 threads and 1000 queue slots. A submit beyond
            // that is rejected by the default policy and caught below as an exception failure for
            // that node.
            svc =
                new ThreadPoolExecutor(this.maxParallelDiscoveryOfNodes,
                    this.maxParallelDiscoveryOfNodes, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(
                        this.maxParallelDiscoveryOfNodes * 100
                        ));
            ExecutorCompletionService<NodeSetupResponse> executor =
                new ExecutorCompletionService<NodeSetupResponse>(svc);
            LOG.debug("Using Parallel ExecutorService for {} ",
                getStep().getStepDescription());
            int submittedCount = 0;
            for (T nodeIdty : allocatedNodes) {

                if (doAbort()) {
                    markComplete(Step.StepStatus.ABORTED);
                    return false;
                }
                try {
                    // getExecutable runs on this thread before its fragment starts, so subclasses
                    // can record per-node state there.
                    executor.submit(getExecutable(nodeIdty, setupProperties));
                    // Only counted submissions are awaited later, so a rejected node never makes
                    // the wait loop block for a response.
                    submittedCount++;
                } catch (Exception e) {
                    LOG.error("Error while  submitting task fragment for item {}", nodeIdty, e);
                    addToExceptionFailure(nodeIdty, e);
                } finally {
                    LOG.info("Completed submitting task fragment for item {}", nodeIdty);
                }
            }
            NodeSetupResponse nsr = null;
            // A failed future cannot be traced back to its node, so such exceptions are recorded
            // against this placeholder identity.
            NodeIdentity unknownEnity =
                new NodeIdentity(null, null, null, null, null, null, null, null, "", "", "", "");
            int nodeLength = allocatedNodes.size();
            // Counts down one expected response per submitted fragment.
            for (int i = submittedCount; i > 0; i--) {
                try {
                    // Progress before each wait is the share already received, scaled into the
                    // node-loop range. For example, 4 nodes with i=1 and proportion 0.2 give
                    // 3*100/4*0.8 = 60. If a submission failed, submittedCount is below nodeLength
                    // and the bar starts above 0.
                    getStep()
                        .getStepProgress()
                        .setPercentageOfCompletion(
                            (float) (nodeLength - i) * 100 / nodeLength *
                                (1 - minorTask.proportion()));

                    Future<NodeSetupResponse> response = null;
                    // Polls in 3-second slices instead of blocking, so a user abort is noticed
                    // while fragments are still running.
                    while (response == null) {
                        if (doAbort()) {
                            LOG.warn("User requested Abort of running async-processing  task of {} ",
                                getStep().getStepDescription());
                            // shutdownNow interrupts running fragments and returns the queued
                            // ones; their count is only logged, and they produce no outcomes.
                            int noOfTaskFragmentAwaitingToBeExecuted = svc.shutdownNow()
                                    .size();
                            markComplete(Step.StepStatus.ABORTED);
                            LOG.warn(
                                "Completed aborting all task fragments, including pending {} of task {}",
                                noOfTaskFragmentAwaitingToBeExecuted,
                                getStep().getStepDescription());
                            return false;
                        }
                        LOG.debug("No responses found yet, polling for next 3 seconds");
                        response = executor.poll(3, TimeUnit.SECONDS);
                    }

                    // get rethrows a fragment's exception wrapped in ExecutionException, which
                    // lands in the catch below.
                    nsr = response.get();
                    // An incomplete command is classed as unconnected before success is checked,
                    // so each response lands in exactly one bucket.
                    if (!nsr.getLastCommandResponse().isCompleted()) {
                        updateStepInfo(nsr,
                            "The command is not executed completely because the node '%s' can not be connected.");
                        addToUnconnected(nsr);
                    } else if (nsr.getLastCommandResponse().isSuccess()) {
                        updateStepInfo(nsr, "Operation success for Nodeagent#%s.");
                        // The success weight 1 - proportion matches the progress share given to
                        // the node loop.
                        addToSuccess(nsr, 1 - minorTask.proportion());
                    } else {
                        updateStepInfo(nsr, "Operation failure for Nodeagent#%s.");
                        addToFailure(nsr);
                    }
                } catch (Exception e) {
                    LOG.error("Error while async-processing  task fragment item {} ",
                        (nsr != null) ? nsr.getNode() : null, e);
                    addToExceptionFailure(unknownEnity, e);
                } finally {
                    LOG.debug("Completed async-processing task fragment item {} with response {}",
                        (nsr != null) ? nsr.getNode() : null, nsr);

                }
            }

            // Completes the node loop's share, for example 80 when proportion is 0.2, and leaves
            // the rest to the minor task that runs next with the same properties.
            markCompleteAutomatically(100 - minorTask.proportion() * 100);
            minorTask.execute(setupProperties);
        } catch (Exception e) {
            markComplete(Step.StepStatus.FAILURE);

            LOG.error("Completed Step{} with error", getStep(), e);
            throw e;
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService for {} ",
                getStep());
            if (svc != null) {
                // shutdown lets submitted fragments finish but accepts no new ones; it also runs
                // after an early abort return.
                svc.shutdown();
            }
            LOG.info("Completed {} with final status {}.",
                getStep().getStepDescription(),getStep().getStepStatus());
        }
        return isSuccess();
    }

    /**
     * Shows the given message, formatted with the node id, as step progress info.
     */
    private void updateStepInfo(NodeSetupResponse nsr, String stepInfo) {
        Node node = nsr.getNode();
        // No progress info is posted when the response has no node or an empty node id; the single
        // %s in stepInfo receives the id.
        if (node == null) {
            return;
        }
        String msg = node.getId();
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, stepInfo, msg));
    }

    /**
     * Called once per node from execute's submission loop; the pool runs the returned Callable.
     */
    abstract Callable<NodeSetupResponse> getExecutable(T nodeIdty,
            NodeSetupProperties setupProperties);

    /**
     * Convert node info.
     *
     * @param nodeIdty the node idty
     * @return the node
     */
    public static Node convert(NodeIdentity nodeIdty) {
        // Copies identity fields only; unlike the ManagedNode overload, it sets no cluster id.
        Node node = new Node();
        node.setId(nodeIdty.getId());
        node.setName(nodeIdty.getName());
        node.setIpAddress(nodeIdty.getHostIP());
        node.setBusinessIpAddress(nodeIdty.getHostBusinessIP());
        node.setHostName(nodeIdty.getHostName());
        node.setRack(nodeIdty.getRackName());
        node.setCpuArchitecture(nodeIdty.getCpuArchitecture());
        node.setOsVersion(nodeIdty.getOsVersion());
        return node;
    }

    /**
     * Convert node info.
     *
     * @param managedNode the node
     * @return node
     */
    public static Node convert(ManagedNode managedNode) {
        // Unlike the NodeIdentity overload, this also copies the cluster id.
        Node node = new Node();
        node.setId(managedNode.getId());
        node.setClusterId(managedNode.getClusterId());
        node.setName(managedNode.getName());
        node.setIpAddress(managedNode.getHostIP());
        node.setBusinessIpAddress(managedNode.getHostBusinessIP());
        node.setHostName(managedNode.getHostName());
        node.setRack(managedNode.getRackName());
        node.setCpuArchitecture(managedNode.getCpuArchitecture());
        node.setOsVersion(managedNode.getOsVersion());
        return node;
    }

    /**
     * Builds a new NodeIdentity per managed node in the same order, including the physical CPU
     * count, availability zone and hardware type.
     */
    public static List<NodeIdentity> convert (List<ManagedNode> managedNodes){
        List<NodeIdentity> nodeIdentity = new ArrayList<NodeIdentity>();
        for (ManagedNode managedNode : managedNodes) {
            NodeIdentity node = new NodeIdentity(managedNode.getId(), managedNode.getName(),
                    managedNode.getHostName(), managedNode.getHostIP(), managedNode.getHostBusinessIP(),
                    managedNode.getRackName(), managedNode.getCpuArchitecture(), managedNode.getOsVersion(),
                    managedNode.getPhysicalCpuNum(), "",
                    managedNode.getAz(), managedNode.getHardwareType());
            nodeIdentity.add(node);
        }
        return nodeIdentity;
    }

    /**
     * Nodes match by host IP only; names and ids are ignored.
     */
    private static boolean isNodeExist(List<NodeIdentity> existNodeList, NodeIdentity newNode) {
        for(NodeIdentity existNode : existNodeList) {
            if (newNode.getHostIP().equals(existNode.getHostIP())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to and returns existNodeList itself, skipping new nodes whose host IP is already
     * present: existing [A] plus new [A, B] gives [A, B]. Because the list grows during the loop,
     * a repeated IP inside newNodeList is also skipped. If either list is empty, the other list is
     * returned unchanged, so the result may be the caller's newNodeList.
     */
    public static List<NodeIdentity> addUniqueNode(List<NodeIdentity> existNodeList, List<NodeIdentity>newNodeList) {
        if (CollectionUtils.isEmpty(existNodeList)) return newNodeList;
        if (CollectionUtils.isEmpty(newNodeList)) return existNodeList;
        for(NodeIdentity newNode : newNodeList){
            if (!isNodeExist(existNodeList, newNode)) {
                existNodeList.add(newNode);
            }
        }
        return existNodeList;
    }

    /**
     * remove needRemoveNode from existNodeList
     * @param existNodeList
     * @param needRemoveNode
     * @return the nodes of existNodeList whose host IP is not in needRemoveNode
     */
    public static List<NodeIdentity> removeNode(List<NodeIdentity> existNodeList, List<NodeIdentity> needRemoveNode) {
        // Returns a new list, except when needRemoveNode is empty, in which case existNodeList
        // itself is returned.
        List<NodeIdentity> remainNodeList = new ArrayList<NodeIdentity>();
        if (CollectionUtils.isEmpty(existNodeList)) return remainNodeList;
        if (CollectionUtils.isEmpty(needRemoveNode)) return existNodeList;
        // Walks backwards, so the kept nodes come out in reverse order: [A, B, C] minus [B] gives
        // [C, A].
        for(int i = existNodeList.size() -1; i >= 0; i--){
            if (!isNodeExist(needRemoveNode, existNodeList.get(i))) {
                remainNodeList.add(existNodeList.get(i));
            }
        }
        return remainNodeList;
    }



}
