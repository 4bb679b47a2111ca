/*
 * Turns a host range expression into per-host outcomes for one progress step. execute splits the
 * expression with IpRangeExpander, expands each part through the evaluator service and gathers
 * every address into a set, so an address produced by two parts is handled once. Each address is
 * then added as a success, or as an exception failure if adding throws, and the step is completed
 * from those results. Each convert hook builds an Outcome holding exactly one new Node for the
 * given address.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.tasks.base.EquealWeightedOutcomeBaseTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Expands a host range expression into the set of discovered node addresses.
 */
@Component
@Scope("prototype")
public class HostRangeExpressionEvaluatorTask extends EquealWeightedOutcomeBaseTask<String, String, String> {

    private static final Logger LOG = LoggerFactory.getLogger(HostRangeExpressionEvaluatorTask.class);

    @Autowired
    private SingleExpressionHostRangeExpressionEvaluator hostRangeExpressionEvaluatorService;

    @Override
    public String getStepDescription() {
        return "RESID_OM_NODE_0003";
    }

    @Override
    protected Outcome convertToSuccess(String hostConnectAddress) {
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        Node node = NodeSetupServiceImpl.createNewNode(hostConnectAddress);
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    @Override
    protected Outcome convertToFailure(String hostConnectAddress) {
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(NodeSetupServiceImpl.createNewNode(hostConnectAddress));
        return outcome;
    }

    /**
     * Unlike the other hooks, it writes a marker text plus the throwable's toString into the
     * node's host name, so the error shows in the outcome's node details.
     */
    @Override
    protected Outcome convertToExceptionFailure(String hostConnectAddress, Throwable throwable) {
        Node node = NodeSetupServiceImpl.createNewNode(hostConnectAddress);
        node.setHostName("#Cannnot evaluate Node Address#" + throwable.toString());
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * Abort is checked before resolving, after expansion and before every host; each check marks
     * the step ABORTED and returns, and hosts already added stay recorded.
     */
    public void execute(String hostRangeExpression) {
        if (doAbort()) {
            markComplete(Step.StepStatus.ABORTED);
            return;
        }
        try {
            Set<String> hostSet = new HashSet<>();
            List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(hostRangeExpression);
            LOG.info("Resolve expressions size is {}.", hostRangeExpressionList.size());
            for (String expression : hostRangeExpressionList) {
                String[] hosts = hostRangeExpressionEvaluatorService.expand(expression);
                Collections.addAll(hostSet, hosts);
            }

            LOG.info("Discovery nodes set size is {}.", hostSet.size());

            // When the base class allows skipping for this host count, the method returns without
            // marking the step complete here.
            if (canBeSkipped(hostSet.size())) {
                LOG.debug("Zero node discovery pattern received SKIPPING task {} .", this);
                return;
            }

            if (doAbort()) {
                markComplete(Step.StepStatus.ABORTED);
                return;
            }

            for (String h : hostSet) {
                if (doAbort()) {
                    markComplete(Step.StepStatus.ABORTED);
                    return;
                }
                try {
                    addToSuccess(h);
                } catch (Exception e) {
                    // A failure on one host is recorded for that host only, and the loop goes on
                    // with the next address.
                    LOG.error("Completed processing item {} with error", h, e);
                    addToExceptionFailure(h, e);
                } finally {
                    LOG.debug("Completed processing task item {} ", h);
                }
            }
            markCompleteAutomatically();
        } catch (Exception e) {
            // Reached when resolving, expanding or completing throws outside the per-host catch;
            // the whole step, not a single host, is marked FAILURE.
            markComplete(Step.StepStatus.FAILURE);
            LOG.error("Completed Step{} with error", getStep(), e);
        } finally {
            LOG.debug("Completed {} ", getStep());
        }
    }
}
