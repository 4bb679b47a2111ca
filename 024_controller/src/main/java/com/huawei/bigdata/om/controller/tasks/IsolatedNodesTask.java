package com.huawei.bigdata.om.controller.tasks;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.StopNodeTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class is to isolate nodes.
 */
@Component
@Scope("prototype")
public class IsolatedNodesTask extends SimpleTask {
    private static final Logger LOG = LoggerFactory.getLogger(IsolatedNodesTask.class);

    @Inject
    private FaultTolerantUtil faultTolerant;
    @Inject
    private StopNodeTask stopTask;

    /**
     * The step description is a resource key.
     */
    public IsolatedNodesTask() {
        super("RESID_OM_ISOLATION_0002");
    }

    /**
     * Whole process for isolating nodes.
     * 
     * @param nodeList
     *            isolated nodes
     * @param operationCatagory
     *            isolation catagory including isolation node and isolated node
     * @param setupProperties
     *            NodeSetupProperties of isolated nodes
     */
    public void execute(List<ManagedNode> nodeList, String operationCatagory, NodeSetupProperties setupProperties) {
    	
    	LOG.info("Isolating the nodes {}.", nodeList);
        setStartProgressInfo();
        // The check runs after the step is marked started, so a null or empty list throws
        // IllegalArgumentException with the step already started.
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(nodeList), "The param must have at least one host.");

        updateStepProgressInfo("Setting hosts and instances to isolated status.");
        // Nodes are marked isolated before their agents are stopped, and that status stays even if
        // stopping fails.
        setStatus(nodeList, operationCatagory);
        LOG.info("The Host {} had been set to isolated status, Begin to Stopping..", nodeList);

        updateStepProgressInfo("Stopping the isolated nodeagent.");
        stopAgent(nodeList, setupProperties);

        // SUCCESS is set whatever stopAgent found. Fault nodes appear only in the progress text
        // and the log.
        setEndProgressInfo(Step.StepStatus.SUCCESS);
        LOG.info("The nodes {} has been isolated.", nodeList);
    }

    /**
     * 1.set isolated info and update progress info.
     * 
     * @param nodeList
     *            the isolated nodes
     * @param operationCatagory
     *            type of operation to isolation
     */
    private void setStatus(List<ManagedNode> nodeList, String operationCatagory) {
        for (ManagedNode managedNode : nodeList) {
            // set isolated info
            managedNode.isolateAll();
            managedNode.getNodeIsolationInfo().setDescription(operationCatagory);
            // The isolation time is stored as epoch milliseconds in string form.
            managedNode.getNodeIsolationInfo().setIsolationTime(String.valueOf(System.currentTimeMillis()));

            // update progress info
            updateStepProgressInfo(
                    String.format(Locale.ENGLISH, "Host %s has been set to isolated status.", managedNode.getId()));
        }
    }

    /**
     * 2.stop node agent
     * 
     * @param nodeList
     *            isolated node list
     * @param setupProperties
     *            NodeSetupProperties
     */
    private void stopAgent(List<ManagedNode> nodeList, NodeSetupProperties setupProperties) {
        // The stop task shares this task's step, so its progress and fault lookup use the same
        // step.
        stopTask.setStep(getStep());
        List<ManagedNode> faultNodes = new ArrayList<>();
        try {
            if (!stopTask.execute(nodeList, setupProperties)) {
                // Fault nodes are collected when execute returns false. If execute throws,
                // all nodes are treated as fault nodes.
                faultNodes = faultTolerant.getFaultNodesByStep(stopTask.getStep(), nodeList);
            }
        } catch (Exception e) {
            LOG.error("Stop nodeagent failed.",e); 
            faultNodes = new ArrayList<>(nodeList);
        }

        if (CollectionUtils.isNotEmpty(faultNodes)){
            step.updateStepProgressInfo("fault nodes:" + faultNodes.toString());
            LOG.error("Stop {} nodes failed.", faultNodes);
        }
    }
}
