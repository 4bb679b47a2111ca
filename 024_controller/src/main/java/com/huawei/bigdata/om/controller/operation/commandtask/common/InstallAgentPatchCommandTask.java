/*
 * Installs the agent patch on the nodes being set up, taking the node list and setup properties
 * from command parameters. Node expiry checking is turned off for the whole install and turned
 * back on in the finally block. Nodes that fail the install go to faultProcess, and the command
 * fails only when faultProcess rejects them. Any exception is logged and turned into a failed
 * result.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.common;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.InstallAgentPatchTask2;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class InstallAgentPatchCommandTask extends AbstractFaultCommandTask {

    private static final Logger log = LoggerFactory.getLogger(InstallAgentPatchCommandTask.class);

    @TaskField
    private boolean isNeedInstallNodePatches;

    @TaskField
    private Cluster cluster;

    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    @Autowired
    private InstallAgentPatchTask2 installAgentPatchTask;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // A cluster with no node info, or no need for node patches, counts as success. Expiry
        // checking is left untouched on this path.
        if (CollectionUtils.isEmpty(cluster.getNodeInfos()) || !isNeedInstallNodePatches) {
            return CommandExecuteResult.success("The agent patch is installed successfully.");
        }

        try {
            log.info("Install agent Patch to node.");
            // Turned off before any install work. The finally block sets it back to true on every
            // exit from the try, whatever its value was before.
            NodeExpiryService.setNeedCheck(false);
            commandLog.addLog("Start installing the agent patch.");
            List<ManagedNode> toBeSetupedManagedNodes =
                    commandParams.getListParam("toBeSetupedManagedNodes", ManagedNode.class);
            // The returned list holds the nodes where the patch install failed.
            List<ManagedNode> results =
                    installAgentPatchTask.installPatch4NewAgent(toBeSetupedManagedNodes,
                            commandParams.getParam("setupProperties", NodeSetupProperties.class), commandLog);
            // A non-empty failure list ends the command only if faultProcess returns false.
            // Otherwise those nodes are tolerated and the command succeeds.
            if (CollectionUtils.isNotEmpty(results)
                    && !faultProcess(commandParams, results, "Failed to install the agent patch: ")) {
                log.error("Install agent patch exit with failure, failed node list: {}", results);
                commandLog.addLog("Failed to install the agent patch.");
                return CommandExecuteResult.failed("Failed to install the agent patch.");
            }
            commandLog.addLog("The agent patch is installed successfully.");
            log.info("Install agent patch exit with success, current remainder node: {}", toBeSetupedManagedNodes);
        } catch (Exception e) {
            // The catch turns any exception into a failed result with the same message as the
            // rejected-fault path.
            log.error("Distribute agent patch failed in execute phase due to ", e);
            commandLog.addLog("Failed to install the agent patch.");
            return CommandExecuteResult.failed("Failed to install the agent patch.");
        } finally {
            NodeExpiryService.setNeedCheck(true);
        }
        // Unlike the early skip, the success after a real install carries no message.
        return CommandExecuteResult.success();
    }

}
