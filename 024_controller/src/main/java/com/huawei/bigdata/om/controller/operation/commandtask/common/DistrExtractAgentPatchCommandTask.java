/*
 * Distributes and extracts the agent patch for the nodes being set up, then pushes a hosts update.
 * The node list and setup properties are read from command parameters under
 * "toBeSetupedManagedNodes" and "setupProperties". Nodes that fail distribution go to
 * faultProcess, and the command fails only if that call rejects them. Any exception, including one
 * from the hosts update, becomes a failed result and a command-log entry.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.common;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.DistrExtractPatchTask2;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class DistrExtractAgentPatchCommandTask extends AbstractFaultCommandTask {

    private static final Logger log =
            LoggerFactory.getLogger(DistrExtractAgentPatchCommandTask.class);
    @Autowired
    private DistrExtractPatchTask2 distrExtractPatchTask2;

    @Autowired
    protected ActionsRepo actionsRepo;

    /**
     * When false, execute reports success at once without distributing anything or updating hosts.
     */
    @TaskField
    private boolean isNeedInstallNodePatches;

    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        if (!isNeedInstallNodePatches) {
            return CommandExecuteResult.success("Successed distributor patch to Nodes.");
        }
        try {
            log.info("Distributor Patch to node enter.");
            commandLog.addLog("Start distributing the patch.");
            List<ManagedNode> toBeSetupedManagedNodes = commandParams.getListParam("toBeSetupedManagedNodes",
                    ManagedNode.class);
            // The returned list holds the nodes where distribution failed. An empty or null list
            // means every node succeeded.
            List<ManagedNode> failedNodes = distrExtractPatchTask2
                    .distrExtractPatch4NewAgent(toBeSetupedManagedNodes,
                            commandParams.getParam("setupProperties", NodeSetupProperties.class));
            // Failure needs both a non-empty failure list and a false return from faultProcess.
            // When faultProcess returns true, the failed nodes are tolerated and the flow
            // continues to the hosts update.
            if (CollectionUtils.isNotEmpty(failedNodes) && !faultProcess(commandParams, failedNodes, "Failed to distribute the patch: ")) {
                log.error("Distribute agent patch failed.");
                return CommandExecuteResult.failed("Distribute agent patch failed.");
            }
            log.info("Successed distributor patch to Nodes.");
            // The setup properties are fetched again from command parameters. The hosts update
            // runs after distribution, including when some failed nodes were accepted by
            // faultProcess.
            updateHosts(commandLog, commandParams.getParam("setupProperties", NodeSetupProperties.class),
                    actionsRepo.genUpdateHostsAction());
            commandLog.addLog("The patch is distributed successfully.");
            return CommandExecuteResult.success("Successed distributor patch to Nodes.");
        } catch (Exception e) {
            log.error("Distribute agent patch failed in execute phase due to ", e);
            commandLog.addLog("Failed to distribute the patch.");
            return CommandExecuteResult.failed("Distribute agent patch failed.");
        }
    }
}
