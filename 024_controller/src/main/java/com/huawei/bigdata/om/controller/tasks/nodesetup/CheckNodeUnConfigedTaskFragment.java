/*
 * A Callable that checks one node for an existing node-agent configuration, except on the OMS node
 * itself. For any other host it calls NodeSetupServiceImpl. For the OMS host it skips the remote
 * query and builds a response that looks like a completed, successful command. Either way it logs
 * at the start and at the end and returns the response.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class CheckNodeUnConfigedTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(CheckNodeUnConfigedTask.class);

    /**
     * This field is injected after construction and is only used on the non-OMS branch of call().
     */
    @Autowired
    private NodeSetupServiceImpl nodeSetupService;
    private NodeIdentity node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public CheckNodeUnConfigedTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties)
    {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override 
    public NodeSetupResponse call() throws Exception {
        NodeSetupResponse resp ;

        LOG.info("Start to check node {} whether configed", node.getName());
        // The OMS test uses the host IP, not the host name, and only a match takes the skip
        // branch.
        if(!OMSUtil.isOMSNode(node.getHostIP()))
        {
            resp = nodeSetupService.isNodeUnConfiged(ConfigureNodeTask.convert(node), setupProperties);
        }
        else
        {
            LOG.info("Node {} is oms node. Skip the check unconfiged task.", node.getHostIP());
            // The synthetic response carries the converted node, so code that reads
            // response.getNode(), such as convertToFailure in the task, still finds a node.
            resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(node));
            // This CommandResponse starts from an empty Command and is then marked successful,
            // with exit code 0 and completed, so it reads like a command that ran and passed.
            CommandResponse commandResponse = CommandResponse.init(new Command());

            commandResponse.setSuccess(true);
            commandResponse.setExitCode(0);
            commandResponse.setCompleted(true);

            // Without this the synthetic response would carry no last command response for later
            // code to read.
            resp.setLastCommandResponse(commandResponse);
        }

        // This line is logged on both branches, including the skipped OMS node.
        LOG.info("Node {} Verified to be clean for new node-agent installation.", node.getName());
        return resp;
    }

}
