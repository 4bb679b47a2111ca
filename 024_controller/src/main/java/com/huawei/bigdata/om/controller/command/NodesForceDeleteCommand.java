/*
 * Force-deletes nodes by reusing NodesDeleteCommand with forceUnInstallNodeFlag set to true in the
 * constructor. It overrides a few hooks. The uninstall task is produced with an extra true
 * argument, and a finished node only has its step closed. When deletion completes, alarms and OMS
 * registrations are cleared for nodes still known by ID, and maintenance mode is cleared for those
 * that had it ON.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallRoleInstancesTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * <p>
 * The Class Nodes force delete Command: force deletes nodes from the cluster.
 *
 */
@Named("nodesForceDeleteCommand")
@Scope("prototype")
public class NodesForceDeleteCommand extends NodesDeleteCommand {
    private static final Logger LOG = LoggerFactory.getLogger(NodesForceDeleteCommand.class);

    /**
     * Force delete nodes from cluster.
     * 
     * @param nodes nodes
     */
    public NodesForceDeleteCommand(final String userName, final String password, List<Node> nodes) {
        super(userName, password, nodes);
        this.forceUnInstallNodeFlag = true;
        LOG.info("Enter NodesForceDeleteCommand, set forceUnInstallNodeFlag = true");
    }

    @Override
    public UnInstallRoleInstancesTask buildUnInstallRoleInstancesTask() {
        return factory.produce(UnInstallRoleInstancesTask.class, true);
    }

    /**
     * Looks up the node's step by host IP and ignores nodes without one. resp is never inspected,
     * so any step that is found is set to SUCCESS at 100 percent.
     */
    @Override
    public void operateNodeComplete(ManagedNode node, NodeSetupResponse resp) {
        // Only mark the node's step as completed
        if (stepMap.containsKey(node.getHostIP())) {
            Step step = stepMap.get(node.getHostIP());
            StepExecutionProgress stepProgress = step.getStepProgress();
            step.setStepStatus(Step.StepStatus.SUCCESS);
            stepProgress.setPercentageOfCompletion(100);
            step.setEndTime(System.currentTimeMillis());
        }
    }

    @Override
    public void notityDeleteComplete(List<ManagedNode> managedNodes) {
        // The cluster handle comes from the first requested node and is reused for every OMS
        // removal below.
        ClusterHandle clusterHandle = this.clsHandles.getClusterHandleById(this.nodes.get(0).getClusterId());
        List<String> valueList = new ArrayList<>();
        for (ManagedNode managedNode : managedNodes) {
            // Nodes whose ID no longer resolves to a ManagedNode are skipped entirely, including
            // the maintenance-mode check.
            ManagedNode uninstalledNode = ManagedNode.getInstance(managedNode.getId());
            if (uninstalledNode != null) {
                // The null check guards the equals call; only the exact value ON counts.
                if (null != managedNode.getMaintenanceMode() && managedNode.getMaintenanceMode().equals("ON")) {
                    valueList.add(managedNode.getHostName());
                }
                this.alarmCollector.delAlarmRoleOrHost(uninstalledNode.getHostName(),
                        String.valueOf(uninstalledNode.getClusterId()));
                this.clsHandles.removeOMSNode(uninstalledNode, clusterHandle);
            }
        }
        // Called once after the loop with all collected host names, even when the list is empty.
        this.alarmCollector.cleanMaintenanceMode("node", valueList);
    }

    @Override
    public String toString() {
        return "Host(s) Force Delete Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0026";
    }

    @Override
    public boolean isStepFixedCommand() {
        return false;
    };
}
