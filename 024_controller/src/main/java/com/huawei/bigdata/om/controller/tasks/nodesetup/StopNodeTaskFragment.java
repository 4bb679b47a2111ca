/*
 * Stops the node agent on one managed node as a callable unit of work and returns the agent's
 * setup response. The node is converted with ConfigureNodeTask.convert and handed to the node
 * setup service; if the last command succeeds, the node goes back into its cluster's allocated
 * nodes. Progress tracking is notified of the result either way before the response is returned.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class StopNodeTaskFragment implements Callable<NodeSetupResponse> {
  private static final Logger LOG = LoggerFactory.getLogger(StopNodeTaskFragment.class);
  @Autowired
  private NodeSetupServiceImpl nodeSetupService;
  private ManagedNode node;
  @Inject
  private Clusters clsHandles;
  private NodeSetupProperties setupProperties;

  @Autowired
  public StopNodeTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
    this.node = node;
    this.setupProperties = setupProperties;
  }

  @Override
  public NodeSetupResponse call() throws Exception {
    // This only logs a warning; the stop request is still sent whatever the node's availability.
    if (node.isAvailable()) {
      LOG.warn("Received NodeSetup request for already stop nodeagent {}", node);
    }
    LOG.info("Stopping node {}, Current Managed node available={}, isolated={} ", node,
        node.isAvailable(), node.getNodeOperationState().toString());
    
    NodeSetupResponse resp = nodeSetupService.stopAgent(ConfigureNodeTask.convert(node),setupProperties);
    // Only a successful last command adds the node to the allocated nodes of the cluster handle
    // found by its cluster id; a failed stop leaves cluster allocation unchanged.
    if (resp.getLastCommandResponse().isSuccess()) {
      int clusterId=node.getClusterId();
      clsHandles.getClusterHandleById(clusterId).addAllocatedNode(
          node);
    }
    // Runs for success and failure alike, so progress listeners hear about every finished stop.
    NodeProgressManage.getInstance().notifyOperateNodeComplete(node, resp);
    LOG.debug("Node stop {} complete with status {}", node.getId(), resp
        .getLastCommandResponse().isSuccess());
    return resp;
  }
}
