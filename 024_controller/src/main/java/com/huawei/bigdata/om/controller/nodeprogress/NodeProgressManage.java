/*
 * Keeps one process-wide list of INodeProgress listeners and fans node progress events out to
 * them. Callers register through addProgressListener, and each notify method calls the matching
 * callback on every listener in registration order. All methods synchronize on the single
 * instance, so registration never interleaves with notification, and callbacks run while that lock
 * is held.
 */
package com.huawei.bigdata.om.controller.nodeprogress;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.List;

public class NodeProgressManage {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only access.
     */
    private static NodeProgressManage nodeProgressManage = new NodeProgressManage();

    private NodeProgressManage() {
    }

    /**
     * Duplicates are kept: a listener added twice gets each event twice, and one remove drops only
     * one occurrence.
     */
    private List<INodeProgress> nodeProgressListener = new ArrayList<INodeProgress>();

    public static NodeProgressManage getInstance() {
        return nodeProgressManage;
    }

    public synchronized void addProgressListener(INodeProgress nodeProgress) {
        if (null != nodeProgress) {
            nodeProgressListener.add(nodeProgress);
        }
    }

    public synchronized void removeProgressListener(INodeProgress nodeProgress) {
        if (null != nodeProgress) {
            nodeProgressListener.remove(nodeProgress);
        }
    }

    public synchronized void notifyExcuteCommand(Node node) {
        // A listener that throws ends the loop, so listeners after it miss that event; the other
        // notify loops behave the same way.
        for (INodeProgress nodeProgress : nodeProgressListener) {
            nodeProgress.excuteCommand(node);
        }
    }

    public synchronized void notifyOperateNodeComplete(ManagedNode managedNode, NodeSetupResponse response) {
        for (INodeProgress nodeProgress : nodeProgressListener) {
            nodeProgress.operateNodeComplete(managedNode, response);
        }
    }

    public synchronized void notifyStopRoleInstance(int sumRoleInstance,ManagedRoleInstance roleInstance) {
        for (INodeProgress nodeProgress : nodeProgressListener) {
            nodeProgress.stopRoleInstance(sumRoleInstance, roleInstance);
        }
    }
    public synchronized void notifyUninstallRoleInstance(int sumRoleInstance,ManagedRoleInstance roleInstance) {
        for (INodeProgress nodeProgress : nodeProgressListener) {
            nodeProgress.uninstallRoleInstance(sumRoleInstance, roleInstance);
        }
    }
    public synchronized void notifyUninstallRoleInstancesComplete(ManagedNode managedNode, NodeSetupResponse response) {
        for (INodeProgress nodeProgress : nodeProgressListener) {
            nodeProgress.uninstallRoleInstancesComplete(managedNode, response);
        }

    }
}
