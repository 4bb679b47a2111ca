/*
 * Cloud variant of node initialization for node add: it builds an InitNodeInCloudTask2 from the
 * command log and the "setupProperties" parameter, and on failure it rolls back using the command
 * parameters.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.InitNodeInCloudTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class NodeAddInitNodeInCloudCommandTask extends AbstractNodesAddInitNode {
    private static final Logger log = LoggerFactory.getLogger(NodeAddInitNodeInCloudCommandTask.class);

    @Override
    protected ResponseCallableTask<ManagedNode> createInitNodeTask(CommandHandlerContext commandHandlerContext) {
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        // Unlike the non-cloud variant, no cluster user name is read; the callable gets only the
        // log and the setup properties.
        return new InitNodeInCloudTask2(commandHandlerContext.getCommandLog(),
                commandParams.getParam("setupProperties", NodeSetupProperties.class));
    }

    /**
     * Failure hook override that hands the whole parameter set to the inherited rollback.
     */
    @Override
    protected void executeFailed(CommandHandlerContext commandHandlerContext) {
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        rollback(commandParams);
    }
}
