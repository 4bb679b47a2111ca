/*
 * Stops and then uninstalls every role instance hosted on one node. The result comes back as a
 * NodeSetupResponse built locally around a command named "UnInstallRoleInstances" rather than a
 * remote call. Instances are first sorted by the reversed role order of the cluster's packs. A
 * stop pass then runs over all of them, followed by an uninstall pass that detaches each instance
 * from its role and uninstalls it. Each stop and uninstall is reported to NodeProgressManage, and
 * a completion notice goes out once per call whether it succeeds or fails. The force flag makes
 * both passes ignore failures.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("unInstallRoleInstancesTaskFragment")
class UnInstallRoleInstancesTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(UnInstallRoleInstancesTaskFragment.class);
    /**
     * Each RoleInstanceTask is bound to the step of the SimpleTask declared just before it, so
     * these fields must stay in this order.
     */
    private SimpleTask stopTask = new SimpleTask("Stopping RoleInstance");
    private RoleInstanceTask stopInstance = RoleInstanceTask.produceStopTask(stopTask.getStep());
    private SimpleTask uninstallTask = new SimpleTask("Uninstalling RoleInstance");
    private RoleInstanceTask uninstallInstance = RoleInstanceTask.produceUnInstallTask(uninstallTask.getStep());
    protected boolean forceUnInstallNodeFlag=false;
    private ManagedNode node;
    @Inject
    private ClusterUtil clusterUtil;
    @Inject
    private StackDefinitions stackDefinations;
    
    private NodeSetupProperties setupProperties;
    
    @Autowired
    public UnInstallRoleInstancesTaskFragment(ManagedNode node,boolean isForceUnInstallNode,NodeSetupProperties setupProperties) {
        this.node = node;
        this.forceUnInstallNodeFlag = isForceUnInstallNode;
        this.setupProperties = setupProperties;
    }
    
    @Override
    public NodeSetupResponse call() throws Exception {
        List<ManagedRoleInstance> roleList = new ArrayList<ManagedRoleInstance>();
        // Sorting and iteration work on this new list, not on the collection returned by the node.
        roleList.addAll(node.getHostedRoleInstances());
        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(convertManagedNodeToSimpleNode(node));
        Command cmd = new Command();
        cmd.setExecutableScript("UnInstallRoleInstances");
        CommandResponse commandResponse=CommandResponse.init(cmd);
        // The response starts out as a success and is only set to false by a failed stop or
        // uninstall below.
        commandResponse.setSuccess(true);
        resp.setLastCommandResponse(commandResponse);
        sort(roleList);
        for(ManagedRoleInstance roleInstance:roleList){
            LOG.info("Host:{}, exists role:{}, will be delete first.", node.getHostIP(),roleInstance.getName());
            boolean result = stopInstance.execute(roleInstance, clusterUtil);
            // Without force, a failed stop of a lifecycle-capable instance ends the call at once:
            // no instance is uninstalled and completion is reported with the error. A failed stop
            // of any other instance is ignored, and progress is still reported for it.
            if (!result && !forceUnInstallNodeFlag) {
                // A failed stop only aborts the uninstall for role instances
                // that support lifecycle operations
                if (roleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    String msg = "Fail to stop roleinstance:"+roleInstance;
                    LOG.error("Fail to stop roleinstance:"+roleInstance);
                    commandResponse.setSuccess(false);
                    commandResponse.setStdErr(msg);
                    NodeProgressManage.getInstance().notifyUninstallRoleInstancesComplete(node,resp);
                    return resp;
                }
            }
            // The total instance count is passed with each instance so the progress manager can
            // relate it to the whole.
            NodeProgressManage.getInstance().notifyStopRoleInstance(roleList.size(), roleInstance);
        }
        
        for(ManagedRoleInstance roleInstance:roleList){
            ManagedRole associate = roleInstance.getAssociatedRole();
            // The instance is detached from its role before the uninstall is tried, so it stays
            // detached even if the uninstall fails.
            associate.detach(roleInstance);
            boolean result = uninstallInstance.execute(roleInstance, clusterUtil);
            // Without force, the first failed uninstall ends the loop, and later instances keep
            // their roles and are not uninstalled. Completion is still reported below with the
            // error.
            if(!result && !forceUnInstallNodeFlag){
                String msg = "Fail to uninstall roleinstance:"+roleInstance;
                LOG.error(msg);
                commandResponse.setSuccess(false);
                commandResponse.setStdErr(msg);
                break;
            }
            NodeProgressManage.getInstance().notifyUninstallRoleInstance(roleList.size(), roleInstance);
        }
        NodeProgressManage.getInstance().notifyUninstallRoleInstancesComplete(node,resp);
        return resp;
    }
    
    /**
     * Copies only the name, host name, IP, business IP and rack; all other Node fields keep their
     * defaults.
     */
    public Node convertManagedNodeToSimpleNode(ManagedNode managedNode) {
        Node simpleNode = new Node();
        simpleNode.setName(managedNode.getName());
        simpleNode.setHostName(managedNode.getHostName());
        simpleNode.setIpAddress(managedNode.getHostIP());
        simpleNode.setBusinessIpAddress(managedNode.getHostBusinessIP());
        simpleNode.setRack(managedNode.getRackName());
        return simpleNode;
    }

    private void sort(List<ManagedRoleInstance> roleInstances) {

        // The list is left in its original order when it is empty, or when no cluster handle or
        // managed cluster is found.
        if (roleInstances == null || roleInstances.isEmpty()) {
            return; //Do nothing
        }
        
        ClusterHandle clsHandle = clusterUtil.getClusterHandleById(node.getClusterId());
        if(clsHandle==null) return ;
        ManagedCluster cluster = clsHandle.getManagedCluster();
        if(cluster==null) return ;
        
        // The cluster's packs are passed as a HashSet, so duplicate packs count once when building
        // the ordered role list.
        final List<String> orderedRoles = stackDefinations.
                getAllOrderedRolesFromPackSet(new HashSet<>(clsHandle.getClusterPacks()));
        
        Comparator<ManagedRoleInstance> dependencyOrder = new Comparator<ManagedRoleInstance>() {
            @Override
            public int compare(ManagedRoleInstance comp1, ManagedRoleInstance comp2) {
                // indexOf returns -1 for role names missing from the ordered list, so their
                // instances sort last. For example, with order [A, B, C], instances of A, C and an
                // unknown role end up as C(2), A(0), unknown(-1).
                int index1 = orderedRoles.indexOf(comp1.getAssociatedRole().getName());
                int index2 = orderedRoles.indexOf(comp2.getAssociatedRole().getName());
                // Comparing index2 against index1 gives descending index order, and
                // Integer.compareTo avoids overflow from subtracting.
                return Integer.valueOf(index2).compareTo(index1);
            }//Reverse order: roles declared later are handled first
        };
        // Collections.sort is stable, so instances of the same role keep the order they had from
        // getHostedRoleInstances.
        Collections.sort(roleInstances, dependencyOrder);
    }

}
