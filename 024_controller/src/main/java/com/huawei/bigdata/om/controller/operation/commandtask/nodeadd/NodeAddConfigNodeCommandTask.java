/*
 * Configures the system environment on nodes being added to the cluster. The command log and
 * parameters come from the handler context, not from task fields. The node list comes from the
 * "toBeSetupedManagedNodes" parameter and the setup properties from "setupProperties".
 * ConfigNodeTask2 runs over the nodes, and a FAILURE result hands the failed nodes to
 * faultProcess, which decides whether the step may continue. Any exception is logged and reported
 * as a failed result.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ConfigNodeTask2;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 节点添加时配置节点系统环境
 */
@Scope("prototype")
@CommandTaskMeta
public class NodeAddConfigNodeCommandTask extends AbstractFaultCommandTask {

    private static final Logger log = LoggerFactory.getLogger(NodeAddConfigNodeCommandTask.class);

    @Autowired
    private Clusters clsHandles;

    @Autowired
    private ConversionUtil conversionUtil;

    @Override
    public CommandExecuteResult execute(final CommandHandlerContext commandHandlerContext) {
        // Both objects are read from the context on each call, so this task keeps no per-run state
        // in fields.
        CommandLog commandLog = commandHandlerContext.getCommandLog();
        CommandParams commandParams = commandHandlerContext.getCommandParams();
        try {
            commandLog.addLog("Begin to config system environment.");
            // Parameter lookups are inside the try block, so a missing or mistyped parameter that
            // throws is caught below and becomes a failed result.
            List<ManagedNode> toBeSetupedManagedNodes = commandParams.getListParam("toBeSetupedManagedNodes", ManagedNode.class);
            // The cluster registry and the command log are handed in so that the task can reach
            // cluster data and record progress.
            ConfigNodeTask2 configNodeTask2 = new ConfigNodeTask2(clsHandles,commandLog,commandParams.getParam("setupProperties", NodeSetupProperties.class));
            // Only FAILURE triggers fault handling; any other status counts as success.
            if (ResultStatus.FAILURE == configNodeTask2.execute(toBeSetupedManagedNodes)) {
                List<Node> initFaultNodeList = configNodeTask2.getFailureNodes();
                // config node failed, filter node fail
                if (!faultProcess(commandParams, conversionUtil.convertNodeListToManagedNodeList(initFaultNodeList),
                        "Failed to config system environment: ")) {
                    // Reached when faultProcess will not tolerate the failed nodes; their list is
                    // logged before failing.
                    log.error("Config node task exit with failure, failed node list:{}.", initFaultNodeList);
                    return CommandExecuteResult.failed("Init node task exit with failure");
                }
            }
            commandLog.addLog("The system environment is configured successfully.");
        } catch (Exception e) {
            // Covers failures in parameter lookup, node configuration and fault processing alike.
            log.error("NodeAddConfigNodeCommandTask:execute: ", e);
            return CommandExecuteResult.failed("Init node task exit with failure");
        }
        // Reached when every node was configured or the failures were tolerated by faultProcess.
        return CommandExecuteResult.success();
    }
}
