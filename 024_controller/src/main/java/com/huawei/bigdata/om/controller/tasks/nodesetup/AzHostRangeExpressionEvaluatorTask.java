/*
 * Expands a discovery expression of availability zones into host addresses and records them as
 * progress on the inherited step. excute splits the expression into per-zone parts and expands
 * each zone's ranges into a host set. It stores the per-zone results on the step progress, sizes
 * the step with the union of all hosts, and records each host as a success, or as a failure if
 * recording it throws. Abort is checked before parsing, after sizing and before each host.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.node.AzDiscoverResult;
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

@Component
@Scope("prototype")
public class AzHostRangeExpressionEvaluatorTask extends EquealWeightedOutcomeBaseTask<String,String,String>{
    private static final Logger LOG = LoggerFactory.getLogger(AzHostRangeExpressionEvaluatorTask.class);
    /**
     * String.split takes a regex, so the pipe is escaped; unescaped it would match the empty
     * string and split between every character.
     */
    private static final String AZ_NAME_SPLIT = "\\|";
    private static final String AZ_PATTERN_SPLIT = ";";
    private static final String AZ_HOST_SPLIT = ",";

    @Autowired
    private SingleExpressionHostRangeExpressionEvaluator hostRangeExpressionEvaluatorService;

    @Override
    public String getStepDescription() {
        // A resource key, not display text; the base constructor calls this before injection, so
        // it must not use instance fields.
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

    @Override
    protected Outcome convertToExceptionFailure(String hostConnectAddress, Throwable e) {
        // Keeps the address-derived node but overwrites its host name with a marker plus the
        // exception text, so the reason shows in the outcome.
        Node node = NodeSetupServiceImpl.createNewNode(hostConnectAddress);
        node.setHostName("#Cannnot evaluate Node Address#" + e.toString());
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    /**
     * parse discoverNodesExpression to be list of AzDiscoverResult.
     * @param hostRangeExpression discoverNodesExpression
     * @param azAllHostSet record all hosts
     * @return AzDiscoverResult list
     */
    private List<AzDiscoverResult> parseAzHostsMap(String hostRangeExpression,Set<String> azAllHostSet){
        List<AzDiscoverResult> azDiscoverResultList = new ArrayList<>();
        String[] azHostRangeExpressionList = hostRangeExpression.split(AZ_PATTERN_SPLIT);

        for (String rangeExpression: azHostRangeExpressionList) {
            Set<String> azHostSet = new HashSet<>();
            // A part without a pipe, such as "az1" or "az1|", yields a one-element array, so [1]
            // throws and excute's outer catch marks the step FAILURE.
            String[] rangeExpressionTmp = rangeExpression.split(AZ_NAME_SPLIT);
            List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(rangeExpressionTmp[1]);
            LOG.info("Resolve expressions size is {}.",hostRangeExpressionList.size());
            for(String expression : hostRangeExpressionList){
                String[] azHostsArr = hostRangeExpressionEvaluatorService.expand(expression);
                // Hash sets drop duplicates: a host listed twice in one zone appears once there,
                // and a host in two zones counts once in the union that sizes the step.
                Collections.addAll(azHostSet, azHostsArr);
                Collections.addAll(azAllHostSet, azHostsArr);
            }
            AzDiscoverResult azDiscoverResult = new AzDiscoverResult();
            azDiscoverResult.setAzName(rangeExpressionTmp[0]);
            azDiscoverResult.setDiscoverAzSet(azHostSet);
            azDiscoverResultList.add(azDiscoverResult);
        }

        return azDiscoverResultList;
    }

    public void excute(String hostRangeExpression) {
        // proceed only for non-aborted jobs
        if (doAbort()) {
            markComplete(Step.StepStatus.ABORTED);
            return;
        }
        try {
            Set<String> azAllHostSet = new HashSet<>();
            List<AzDiscoverResult> azDiscoverResultList = this.parseAzHostsMap(hostRangeExpression,azAllHostSet);
            // Stored before the skip check, so even a skipped step carries the per-zone results.
            getStep().getStepProgress().setAzDiscoverResultList(azDiscoverResultList);
            LOG.info("Discovery nodes set size is {}.",azAllHostSet.size());
            // Step processing by the task started here
            if (canBeSkipped(azAllHostSet.size())) {
                LOG.debug("Zero node discovery pattern received SKIPPING task {} .", this);
                return;
            }
            // If we are here then atleast 1 node could be discovered from the given pattern
            if (doAbort()) {
                markComplete(Step.StepStatus.ABORTED);
                return;
            }

            // Now we need to process each node and update its details to progress step
            for (String h : azAllHostSet) {
                if (doAbort()) {
                    // Returning here skips markCompleteAutomatically, so ABORTED and the partial
                    // percentage stay as they are.
                    markComplete(Step.StepStatus.ABORTED);
                    return;
                }
                try {
                    // Each call raises completion by one share of the union: with 4 hosts it goes
                    // 25, 50, 75, then 100 percent.
                    addToSuccess(h); // Get Success details and add to progress step
                } catch (Exception e) {
                    LOG.debug("Completed processing item {} with error", h, e);
                    // A host fails only when addToSuccess throws; it still counts toward the
                    // total, so the percentage keeps advancing.
                    addToExceptionFailure(h, e);
                } finally {
                    LOG.debug("Completed processing task item {} ", h);
                }
            }//End of For
            // Unless the status changed meanwhile, no failure details ends in SUCCESS and any ends
            // in FAILURE; completion is set to 100.
            markCompleteAutomatically();
        } catch (Exception e) {
            // Parse or expansion errors land here; the status becomes FAILURE but the percentage
            // is left where it was.
            markComplete(Step.StepStatus.FAILURE);
            LOG.debug("Completed Step{} with error",getStep(), e);
        } finally {
            LOG.debug("Completed {} ", getStep());
        }
    }

}
