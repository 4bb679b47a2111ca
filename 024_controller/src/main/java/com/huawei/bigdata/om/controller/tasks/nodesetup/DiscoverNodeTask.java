/*
 * Discovers a list of nodes in parallel and files each answer as a success, a failure or an
 * exception failure of the progress step. execute() submits one DiscoverNodeTaskFragment per node
 * to a bounded thread pool, then drains one result per submitted fragment through a completion
 * service, checking the reported host name before filing it. The abort flag is checked before
 * setup, before each submission and every three seconds while waiting. Each convertTo method wraps
 * its single node in an Outcome.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.base.EquealWeightedOutcomeBaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DiscoverNodeTask extends EquealWeightedOutcomeBaseTask<NodeSetupResponse, NodeSetupResponse, Node> {

    private static final Logger LOG = LoggerFactory.getLogger(DiscoverNodeTask.class);

    private static final int HOSTNAME_MAX_LEN = 256;

    /**
     * Used as both core and maximum thread count, and times 100 as queue capacity: 10 gives 10
     * threads and room for 1000 queued fragments.
     */
    @Value("${controller.conf.nodediscovery.parallel.max}")
    private int maxParallelDiscoveryOfNodes;

    @Value("${controller.conf.rack.defaultName}")
    private String rackDefaultName;

    /**
     * Requires a letter or digit first, then only letters, digits, hyphens and dots, with no
     * hyphen or dot at the end: node-1.local matches, node- does not. Digits-only names such as
     * 12345 match here and are rejected later in validateHostName.
     */
    private static final String HOSTNAME_PATERN = "^(?!\\-)(?!\\.)(?!.*?\\-$)(?!.*?\\.$)[a-zA-Z0-9][a-zA-Z0-9\\-\\.]*$";

    private static final Pattern PATTERN_HOSTNAME = Pattern.compile(HOSTNAME_PATERN);

    @Autowired
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_NODE_0004";
    }

    /**
     * saveAsNode writes the discovered physical information into the response's node, and the node
     * it returns is the one given a rack and placed in the outcome.
     */
    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response) {
        Node node = response.getNode();
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        setRackName(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    //Need to add the rack name as the provided Name
    private void setRackName(Node n) {
        // Clearing first means the rack comes only from a matching managed node or from
        // rackDefaultName. Example: id ' abc ' is trimmed to 'abc'; if that managed node has rack
        // r1 the node gets r1, otherwise the default.
        n.setRack(null);
        if (!StringUtils.isEmpty(n.getId())) {
            String uuid = n.getId().trim();
            ManagedNode node = ManagedNode.getInstance(uuid);
            if (node != null) {
                LOG.info("Discovered a managed node {} with Rack:{} ", node, node.getRackName());
                if (!StringUtils.isEmpty(node.getRackName())) {
                    n.setRack(node.getRackName());
                }
            }
        }

        //default rack name
        if (StringUtils.isEmpty(n.getRack())) {
            n.setRack(rackDefaultName);
        }
    }

    /**
     * Same shape as a success, but the host name field is overwritten with the
     * RESID_OM_COMMANDERROR_0065 key and no rack is set.
     */
    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        node.setHostName("RESID_OM_COMMANDERROR_0065");
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * The node passed in is changed in place; its host name field carries the packed message with
     * the throwable's text.
     */
    @Override
    protected Outcome convertToExceptionFailure(Node node, Throwable throwable) {
        node.setHostName(LanguageRepository.packMessage("RESID_OM_COMMANDERROR_0064", throwable.toString()));
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * Every path ends in the finally block, which shuts the pool down when it was built; svc stays
     * null on the early returns. A null list throws inside the try and marks the step FAILURE.
     */
    public void execute(List<Node> nodes, final NodeSetupProperties setupProperties) {
        ExecutorService svc = null;
        try {
            if (canBeSkipped(nodes.size())) {
                LOG.debug("Zero nodes received SKIPPING task {} .", this);
                return;
            }

            if (doAbort()) {
                markComplete(Step.StepStatus.ABORTED);
                return;
            }

            LOG.debug("Preparing Parallel ExecutorService for {} ", getStep().getStepDescription());
            // Once all threads are busy and the queue is full, submit throws
            // RejectedExecutionException, which records that node as an exception failure and lets
            // the loop continue.
            svc = new ThreadPoolExecutor(maxParallelDiscoveryOfNodes, maxParallelDiscoveryOfNodes, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(maxParallelDiscoveryOfNodes * 100));
            final ExecutorCompletionService<NodeSetupResponse> executor = new ExecutorCompletionService<>(svc);
            LOG.info("Using Parallel ExecutorService for {} ", getStep().getStepDescription());

            // Counts only fragments actually accepted, so the collection loop waits for exactly
            // that many results and never for a node whose submission failed.
            int submitted = 0;
            for (Node n : nodes) {
                if (doAbort()) {
                    markComplete(Step.StepStatus.ABORTED);
                    return;
                }

                try {
                    executor.submit(factory.produce(DiscoverNodeTaskFragment.class, n, setupProperties));
                    submitted++;
                } catch (Exception e) {
                    LOG.error("Error while  submitting task fragment for item {}", n, e);
                    addToExceptionFailure(n, e);
                } finally {
                    LOG.info("Completed submitting task fragment for item {}", n);
                }

            }

            NodeSetupResponse nsr = null;

            // Takes one result for each submitted fragment.
            for (int i = submitted; i > 0; i--) {
                // Reset so an exception in this round is not logged or filed against the previous
                // round's node.
                nsr = null;
                try {

                    Future<NodeSetupResponse> response = null;
                    while (null == response) {
                        if (doAbort()) {
                            LOG.warn("User requested Abort of running async-processing  task of {} ", getStep().getStepDescription());

                            // shutdownNow interrupts running fragments and returns the queued ones
                            // that never started; their count is only logged.
                            int noOfTaskFragmentAwaitingToBeExecuted = svc.shutdownNow().size();

                            markComplete(Step.StepStatus.ABORTED);

                            LOG.warn("Completed aborting all task fragments, including pending {} of task {}", noOfTaskFragmentAwaitingToBeExecuted,
                                    getStep().getStepDescription());

                            return;
                        }

                        LOG.debug("No responses found yet, polling for next 3 seconds");
                        // poll returns null after three seconds without a result, sending the loop
                        // back to the abort check rather than blocking.
                        response = executor.poll(3, TimeUnit.SECONDS);
                    }

                    // get throws ExecutionException when the fragment failed; nsr is still null
                    // then, so the catch files the error against a new empty Node.
                    nsr = response.get();

                    String hostName = nsr.getPhysicalNodeInfo().getHostName();
                    // An invalid host name throws here, sending the node to the exception-failure
                    // path even when its command succeeded.
                    validateHostName(hostName);
                    if (nsr.getLastCommandResponse().isSuccess()) {
                        addToSuccess(nsr);
                    } else {
                        addToFailure(nsr);
                    }
                } catch (Exception e) {
                    LOG.error("Error while async-processing  task fragment item {} ", nsr != null ? nsr.getNode() : null, e);
                    addToExceptionFailure(nsr != null ? nsr.getNode() : new Node(), e);

                } finally {
                    LOG.info("Completed async-processing task fragment item {} with response {}", nsr != null ? nsr.getNode() : null, nsr);
                }
            }

            //Consolidate according to inner logic.
            markCompleteAutomatically();

        } catch (Exception e) {
            // Reached by errors outside the per-node handling, for example a non-positive
            // maxParallelDiscoveryOfNodes, which makes the ThreadPoolExecutor constructor throw.
            markComplete(Step.StepStatus.FAILURE);
            LOG.error("Completed Step{} with error", getStep(), e);
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService for {} ", getStep());
            if (svc != null) {
                svc.shutdown();
            }

            LOG.info("Completed {} ", getStep().getStepDescription());
        }
    }

    /**
     * <p>
     * check the HostName
     * </p>
     *
     * @param hostName:The Host Name
     */
    private void validateHostName(String hostName) {
        if (null == hostName) {
            return;
        }

        if (hostName.length() > HOSTNAME_MAX_LEN) {
            return;
        }

        Matcher matcher = PATTERN_HOSTNAME.matcher(hostName);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Invalid host name %s. The host name must start with a letter or digit and consist of letters, digits, point (.), or hyphens (-) and not end with hyphens (-) or point (.)",
                    hostName));
        }

        Pattern pattern = Pattern.compile("^[0-9]*$");
        if (pattern.matcher(hostName)
                .matches()) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "The host name of the node %s is invalid.The host name cannot contain only digits.", hostName));
        }
    }

}
