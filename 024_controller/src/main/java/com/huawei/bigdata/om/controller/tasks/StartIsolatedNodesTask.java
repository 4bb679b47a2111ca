/*
 * Restarts the node agents of nodes in the ISOLATED operation state and asks them to start in
 * isolate mode. execute validates the list, records the isolate start mode as a RESTART_AGENT task
 * parameter, and marks the nodes through IsolationTool.setIsolatedHostTransient. It then passes
 * the list to the injected RestartNodeTask, which shares this task's step. Failures give a false
 * result, and any fault nodes are written to the step's progress info. A thrown exception calls
 * IsolationTool.setStateToIsolation before it propagates.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.AgentStartMode;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.RestartNodeTask;
import com.huawei.bigdata.om.controller.util.Constant;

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
 * 作用: 启动隔离的节点 <br/>
 * 功能:以隔离模式重启被隔离节点的agent.
 */
@Component
@Scope("prototype")
public class StartIsolatedNodesTask extends SimpleTask{

    private static final Logger LOG = LoggerFactory.getLogger(StartIsolatedNodesTask.class);

    @Inject RestartNodeTask restartNodesTask;

    @Inject private FaultTolerantUtil faultTolerant;

    /**
     * Created with each instance and filled in execute, then given to RestartNodeTask on each
     * restart.
     */
    private NodeSetupProperties setupProperties = new NodeSetupProperties();

    public StartIsolatedNodesTask(String stepDescription) {
        super(stepDescription);
    }

    /**
     * 启动被隔离的节点
     * @param nodeList 需要启动的隔离节点
     */
    public boolean execute(List<ManagedNode> nodeList) {
        
        LOG.info("Starting the isolated nodes {}.", nodeList);
        // Throws IllegalArgumentException for a null or empty list, or for any node not ISOLATED,
        // before any node state is changed.
        verify(nodeList);
        try {
            setupProperties.addTaskParam(Task.Id.RESTART_AGENT, Constant.AGENT_START_MODE_QNAME,
                    AgentStartMode.ISOLATE.getStartMode());
            
            this.updateStepProgressInfo("Starting the isolated nodeagent.");
            IsolationTool.setIsolatedHostTransient(nodeList);
            return restart(nodeList);       
        } catch(Exception e) {
            // Exceptions from restart itself never get here, because it catches its own and
            // returns false. Exceptions from the earlier steps do, and the nodes are set back to
            // isolation before the exception is rethrown.
            IsolationTool.setStateToIsolation(nodeList);
            throw e;
        }
    }
    
    /**
     * Rejects at the first node outside ISOLATED, naming it and its current state.
     */
    private void verify(List<ManagedNode> nodeList) {
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(nodeList),
                "The params must have at least one host.");
        
        List<ManagedNode> invalidNodeList = new ArrayList<ManagedNode>();
        
        for(ManagedNode managedNode: nodeList) {
            if(NodeOperationState.ISOLATED != managedNode.getNodeOperationState()) {
                invalidNodeList.add(managedNode);
                Preconditions.checkArgument(invalidNodeList.isEmpty(),
                        String.format(Locale.ENGLISH,
                                "The managed node %s is not in isolated, cuurent operation status is %s",
                                managedNode.getName(), managedNode.getNodeOperationState()));
            }
        }
    }

    private boolean restart(List<ManagedNode> nodeList) {        
        // Sharing the step puts the restart task's progress on this task's step, which
        // getFaultNodesByStep then reads back.
        restartNodesTask.setStep(this.getStep());
       
        List<ManagedNode> faultNodes = new ArrayList<>();
        try {
            if (!restartNodesTask.execute(nodeList, setupProperties)) {
                faultNodes = faultTolerant.getFaultNodesByStep(restartNodesTask.getStep(), nodeList);
            }        
        } catch (Exception e) {
            LOG.error("restart nodeagent failed.", e);
            return false;
        }
        
        if (CollectionUtils.isNotEmpty(faultNodes)) {
            step.updateStepProgressInfo("fault nodes:" + faultNodes.toString());
            LOG.error("Stop {} nodes failed.", faultNodes);
            return false;
        }
        
        return true;
    }
}
