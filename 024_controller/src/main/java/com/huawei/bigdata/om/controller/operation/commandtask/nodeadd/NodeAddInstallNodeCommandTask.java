/*
 * Runs the agent-installation step of adding nodes. execute first persists the managed cluster
 * together with the nodes under "toBeSetupedManagedNodes". If the cluster model lists any nodes,
 * it then runs InstallNodeTask2 over those managed nodes, using the cluster user name and the
 * setup properties. Failed nodes go to the inherited faultProcessByNode, which decides whether the
 * step may continue. After that, hosts are updated with the action from actionsRepo, and progress
 * is written to both the command log and the logger.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractFaultCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.InstallNodeTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class NodeAddInstallNodeCommandTask extends AbstractFaultCommandTask {
    private static final Logger log = LoggerFactory.getLogger(NodeAddInstallNodeCommandTask.class);

    /**
     * Used only to create the update-hosts action run after installation.
     */
    @Autowired
    protected ActionsRepo actionsRepo;

    @Autowired
    private Clusters clusters;

    /**
     * Writes the cluster and its new nodes in a single persist call before installation.
     */
    @Autowired
    private EntityDataPersistTransactionContext<Object> entityPersister;

    /**
     * Supplies the node list that decides whether anything is installed, and the user name handed
     * to InstallNodeTask2.
     */
    @TaskField
    private Cluster cluster;

    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    /**
     * Selects the cluster handle whose managed cluster is pre-persisted.
     */
    @TaskField
    private Integer clusterId;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Pre-persistence runs before the empty-node check and outside the try block. It therefore
        // happens even when nothing is installed, and any exception it throws propagates instead
        // of becoming a failed result.
        prePersistClusterAndNodes(clusters.getClusterHandleById(clusterId).getManagedCluster(),
                commandParams.getListParam("toBeSetupedManagedNodes", ManagedNode.class));
        List<Node> nodeInfos = cluster.getNodeInfos();
        // A null or empty node list ends the step as success without installing anything, though
        // the persistence above has already run.
        if (CollectionUtils.isEmpty(nodeInfos)) {
            return CommandExecuteResult.success();
        }

        try {
            log.info("Nodes add step: install node(s).");
            List<ManagedNode> toBeSetupedManagedNodes =
                    commandParams.getListParam("toBeSetupedManagedNodes", ManagedNode.class);

            commandLog.addLog("Begin to install nodeagent.");
            log.info("Install node task enter, to be install node list:{}", toBeSetupedManagedNodes);
            NodeSetupProperties setupProperties =
                    commandParams.getParam("setupProperties", NodeSetupProperties.class);
            ResponseCallableTask<ManagedNode> installNodeTask2 =
                    new InstallNodeTask2(cluster.getUserName(), clusters, commandLog, setupProperties);
            // Only a FAILURE status triggers fault handling; any other status goes straight on to
            // the hosts update.
            if (ResultStatus.FAILURE == installNodeTask2.execute(toBeSetupedManagedNodes)) {
                List<Node> initFaultNodeList = installNodeTask2.getFailureNodes();
                // A false result means the failures are not tolerated, so the step stops. A true
                // result lets the step continue to the hosts update despite the failed nodes.
                if (!faultProcessByNode(commandParams, initFaultNodeList, "Failed to install nodeagent: ")) {
                    log.error("found install failed nodes: {}.", initFaultNodeList);
                    commandLog.addLog("Failed to install nodeagent.");
                    return CommandExecuteResult.failed("Install node task exit with failure, failed node list: {}");
                }
            }

            // The hosts update sits inside the try, so an exception from it is also turned into a
            // failed result.
            updateHosts(commandLog, commandParams.getParam("setupProperties",
                            NodeSetupProperties.class), actionsRepo.genUpdateHostsAction());
            commandLog.addLog("Installation of nodeagent is complete.");
            log.info("Install node task exit with success, current remainder node list: {}", toBeSetupedManagedNodes);
        } catch (Exception e) {
            log.error("Install node task exit with failure, catch exception: ", e);
            return CommandExecuteResult.failed("Install node task exit with failure");
        }
        return CommandExecuteResult.success();
    }

    /**
     * Builds one list, with the cluster first and then each new node, for a single persist call; a
     * null node list would throw at addAll.
     */
    protected void prePersistClusterAndNodes(ManagedCluster newCluster, List<ManagedNode> newlyManagedNodes) {
        log.info("Start to preinsert clusters and nodes");
        List<Object> list = new ArrayList<>();
        list.add(newCluster);
        list.addAll(newlyManagedNodes);
        entityPersister.persist(list);
        log.info("Finish to preinsert clusters and nodes");
    }
}
