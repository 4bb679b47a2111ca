/*
 * Overrides the createInitNodeTask hook of AbstractNodesAddInitNode to build the
 * node-initialization callable for adding nodes: it reads the cluster and setup properties from
 * the command parameters and wraps them, with the command log, in an InitNodeTask2.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.InitNodeTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes Spring create a new instance of this task each time one is requested.
 */
@Scope("prototype")
@CommandTaskMeta
public class NodeAddInitNodeCommandTask extends AbstractNodesAddInitNode {
    private static final Logger log = LoggerFactory.getLogger(NodeAddInitNodeCommandTask.class);

    @Override
    protected ResponseCallableTask<ManagedNode> createInitNodeTask(CommandHandlerContext commandHandlerContext) {
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // The cluster is read only for its user name, so a null result here would fail on the next
        // line.
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);

        return new InitNodeTask2(cluster.getUserName(), commandHandlerContext.getCommandLog(),
                commandParams.getParam("setupProperties", NodeSetupProperties.class));
    }
}
