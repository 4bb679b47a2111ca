/*
 * Template for the node-add step that initializes the system environment on nodes being added. A
 * subclass supplies the concrete callable task through createInitNodeTask, and execute runs it
 * over toBeSetupedManagedNodes. When the run reports FAILURE, the failed nodes are converted back
 * to managed nodes and handed to faultProcess. If faultProcess rejects them, the executeFailed
 * hook runs and the command fails; otherwise the authorized file is updated and the step succeeds.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点添加初始化节点模板类
 *
 */
public abstract class AbstractNodesAddInitNode extends AbstractFaultCommandTask {
    private static final Logger log = LoggerFactory.getLogger(AbstractNodesAddInitNode.class);

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    /**
     * The nodes to initialize, passed whole to the subclass-built task.
     */
    @TaskField
    private List<ManagedNode> toBeSetupedManagedNodes;

    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    @Override
    public CommandExecuteResult execute(final CommandHandlerContext commandHandlerContext) {
        commandLog.addLog("Begin to init system environment.");
        // Built anew on every execute call, so a subclass may depend on the current context.
        ResponseCallableTask<ManagedNode> responseCallableTask = createInitNodeTask(commandHandlerContext);
        // Only FAILURE triggers fault handling; any other status goes straight on to the
        // authorized-file update.
        if (ResultStatus.FAILURE == responseCallableTask.execute(toBeSetupedManagedNodes)) {
            List<Node> initFaultNodeList = responseCallableTask.getFailureNodes();
            // A true return from faultProcess means the failed nodes were accepted, for example by
            // dropping them, and the step continues as if it had succeeded.
            if (!faultProcess(commandParams, conversionUtil.convertNodeListToManagedNodeList(initFaultNodeList),
                    "Failed to init system environment: ")) {
                log.error("Init node task exit with failure, failed node list: {}", initFaultNodeList);
                // Lets subclasses clean up before the failed result is returned; the authorized
                // file is not updated on this path.
                executeFailed(commandHandlerContext);
                return CommandExecuteResult.failed("Init node task exit with failure");
            }
        }
        // Runs when every node succeeded or the failures were tolerated.
        rsaAuthorizedManager.updataAuthorizedFile();
        commandLog.addLog("Init of system environment is complete.");
        return CommandExecuteResult.success();
    }

    /**
     * Must return a task whose getFailureNodes is filled once execute returns FAILURE.
     */
    protected abstract ResponseCallableTask<ManagedNode> createInitNodeTask(CommandHandlerContext commandHandlerContext);

    /**
     * The default does nothing but log at debug level; subclasses override it to react to an
     * untolerated init failure.
     */
    protected void executeFailed(final CommandHandlerContext commandHandlerContext) {
        if (log.isDebugEnabled()) {
            log.debug("executeFailed");
        }
    }
}
