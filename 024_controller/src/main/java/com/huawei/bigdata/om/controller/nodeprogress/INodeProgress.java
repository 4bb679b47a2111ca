/*
 * Callback contract for node progress: NodeProgressManage forwards command dispatch, node setup
 * completion, and role stop and uninstall events to each registered implementation.
 */
package com.huawei.bigdata.om.controller.nodeprogress;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

public interface INodeProgress {
    //下发命令
    void operateNodeComplete(ManagedNode managedNode, NodeSetupResponse response);
    void excuteCommand(Node node);

    //卸载角色结果
    void stopRoleInstance(int stopRoleSum,ManagedRoleInstance roleInstance);
    void uninstallRoleInstance(int stopRoleSum,ManagedRoleInstance roleInstance);
    void uninstallRoleInstancesComplete(ManagedNode managedNode, NodeSetupResponse response);

}
