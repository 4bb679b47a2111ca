/*
 * Decides whether a list of hosts may be upgraded, and whether in parallel or one at a time,
 * returning a HostUpgradePolicy. securityUpgradePolicy runs the checks in a fixed order and stops
 * at the first failure: empty list, single-OMS mode, OMS resource status, then the health of the
 * target hosts. If every lifecycle instance on the targets is stopped, the OMS hosts among the
 * targets decide the result. Otherwise the targets' instances, every host and every instance in
 * the cluster must be healthy. Private checks pass results as Response objects, COMPLETE or FAILED
 * with error text, and read live state from ManagedNode and OMSUtil.
 */
package com.huawei.bigdata.om.controller.core;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.HostConcurrentUpgradeType;
import com.huawei.bigdata.om.controller.api.model.HostUpgradeType;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.Collection;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@Named("hostUtil")
public class HostUtil {
    private static final Logger LOG = LoggerFactory.getLogger(HostUtil.class);

    // 检查需要操作的节点状态
    private Response isHostStatusGood(List<Node> targetNodes) {
        // Stops at the first bad host; a host name ManagedNode does not know fails here, while the
        // instance checks below just skip it.
        for (Node node : targetNodes) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());

            if (managedNode == null) {
                return getResponse(State.FAILED, "Can't find node :" + node.getHostName());
            }

            // 只要有一个节点进入非good+normal状态（挂起状态除外）即返回失败
            if(!isHostStatusGood(managedNode)) {
                return getResponse(State.FAILED,
                        node.getHostName() + " status is abnormal,current nodeStatus "
                        + managedNode.getNodeStatus() +
                                ",operationState "
                                + managedNode.getNodeOperationState());
            }
        }
        return successResponse();
    }


    // 检查所有节点状态：一个节点状态异常->查询失败
    private Response isAllHostStatusGood() {
        // Cluster-wide form of the check above, covering every managed node rather than only the
        // targets, and reporting the first bad one.
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        for(ManagedNode managedNode : managedNodes) {
            if(!isHostStatusGood(managedNode)) {
                return getResponse(State.FAILED, managedNode.getHostName() +
                        " status is abnormal,current nodeStatus "
                        + managedNode.getNodeStatus() +
                        ",operationState "
                        + managedNode.getNodeOperationState());
            }
        }
        return successResponse();
    }

    /**
     * A SUSPENDED host passes whatever its nodeStatus; any other host needs both GOOD and NORMAL,
     * so GOOD with an operation state other than NORMAL or SUSPENDED fails.
     */
    private boolean isHostStatusGood(ManagedNode managedNode) {
        NodeStatus nodeStatus = managedNode.getNodeStatus();
        NodeOperationState operationState = managedNode.getNodeOperationState();
        if(operationState != NodeOperationState.SUSPENDED) {
            if(!(nodeStatus == NodeStatus.GOOD && operationState == NodeOperationState.NORMAL)) {
                return false;
            }
        }
        return true;
    }

    // 检查需要操作的节点上所有组件实例是否均已停止
    private boolean isHostInstanceStopped(List<Node> targetNodes) {
        for (Node node : targetNodes) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());

            // Unknown hosts are skipped and so count as stopped; securityUpgradePolicy has already
            // rejected them through isHostStatusGood before this runs.
            if (null == managedNode) {
                continue;
            }
            boolean operationalStatus = isInstanceOperationalStatusStopped(managedNode);
            if(!operationalStatus) {
                return false;
            }
        }
        return true;
    }

    // 判断节点上所有组件实例的状态是否为停止
    private boolean isInstanceOperationalStatusStopped(ManagedNode managedNode) {
        List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            // Only instances applicable to lifecycle operations are judged, so a node with none of
            // them counts as stopped.
            if (!managedRoleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                continue;
            }
            RoleInstanceState state = managedRoleInstance.getStartupStatus();
            // 该组件不在停止状态，则返回false
            if (state != RoleInstanceState.INACTIVE) {
                return false;
            }
        }
        return true;
    }

    // 检查需要操作的节点上所有组件实例状态
    private Response isHostInstanceStatusNormal(List<Node> targetNodes) {
        for (Node node : targetNodes) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());

            if (null == managedNode) {
                continue;
            }
            // Unknown hosts were skipped above; the first host with a non-ACTIVE instance ends the
            // loop with that host's failure.
            Response response = getInstanceHealthStatus(managedNode);
            if(response.getStatus() == State.FAILED) {
                return response;
            }
        }
        return successResponse();
    }

    // 检查所有节点上所有组件实例状态
    private Response isAllInstanceStatusNormal() {
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        for(ManagedNode managedNode : managedNodes) {
            Response response = getInstanceHealthStatus(managedNode);
            if(response.getStatus() == State.FAILED) {
                return response;
            }
        }
        return successResponse();
    }

    // 获取节点上组件实例状态
    private Response getInstanceHealthStatus(ManagedNode managedNode) {
        List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            if (!managedRoleInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                continue;
            }
            RoleInstanceState state = managedRoleInstance.getStartupStatus();
            // Needs ACTIVE, so a host with some instances stopped and some running passes neither
            // this check nor the stopped check.
            if (state != RoleInstanceState.ACTIVE) {
                // Error text is name#host#Status#STATE, e.g. "roleName#hostName#Status#INACTIVE";
                // the empty strings add nothing.
                return getResponse(State.FAILED,
                        managedRoleInstance.getName() + "" + "#" + managedNode.getHostName() + "" + "#" + "Status" + "#" + state.name());
            }
        }
        return successResponse();
    }

    /**
     * Classifies the targets by whether they include the active OMS host, the standby OMS host,
     * both or neither.
     */
    private NodeResource.NodeOmsStatus isIncludeOms(List<Node> targetNodes) {
        String activeOMSHostName = OMSUtil.getActiveOMSManagedNode().getHostName();
        String standbyOMSHostName = OMSUtil.getStandByOMSManagedNode().getHostName();

        boolean isIncludeActiveOms = isIncludeTargetType(targetNodes, activeOMSHostName);
        boolean isIncludeStandyOms = isIncludeTargetType(targetNodes, standbyOMSHostName);

        if(isIncludeActiveOms && isIncludeStandyOms) {
            return NodeResource.NodeOmsStatus.ACTIVE_STANDBY;
        }else if(isIncludeActiveOms) {
            return NodeResource.NodeOmsStatus.ACTIVE;
        }else if(isIncludeStandyOms) {
            return NodeResource.NodeOmsStatus.STANDBY;
        }else{
            return NodeResource.NodeOmsStatus.NON_OMS;
        }
    }

    private boolean isIncludeTargetType(List<Node> targetNodes, String hostname) {
        for (Node targetNode : targetNodes) {
            // Exact, case-sensitive host name match.
            if (targetNode.getHostName().equals(hostname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets NORMAL unconditionally, without checking the node's current operation state.
     */
    public void exitSuspensionState(ManagedNode managedNode) {
        managedNode.setNodeOperationState(NodeOperationState.NORMAL);
    }

    /**
     * COMPLETE with empty error info marks a passed check; callers only test for FAILED.
     */
    private Response successResponse() {
        return getResponse(State.COMPLETE, "");
    }

    private Response getResponse(State state, String resutlInfo) {
        Response response = new Response();
        response.setStatus(state);
        response.setErrorInfo(resutlInfo);
        return response;
    }

    /**
     * A null standby OMS node means single mode; any exception is treated as dual mode, so the
     * policy checks go on.
     */
    private boolean isSingleMode() {
        try {
            // 获取备oms信息，如果为空，则为单节点模式
            ManagedNode standByOMSManagedNode = OMSUtil.getStandByOMSManagedNode();
            if (null != standByOMSManagedNode) {
                // 双节点模式
                return false;
            } else {
                // 单节点模式
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public HostUpgradePolicy securityUpgradePolicy(List<Node> upgradeNodes) {
        LOG.info("Querying Security Upgrade Policies");

        // An empty list is rejected before any cluster state is read.
        if(upgradeNodes.isEmpty()) {
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    "upgrade host list is empty.");
        }

        if(isSingleMode()) {
            LOG.error("single-oms cannot be upgraded");
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    "single-oms cannot be upgraded.");
        }

        // A false result for the "None" query rejects the upgrade with an abnormal HA resource
        // message.
        boolean noHScs = OMSUtil.getOMSResStatus("None");
        if(!noHScs) {
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    "haAllRes status is abnormal");
        }

        // 所有待升级节点的状态为Good才允许升级
        Response response = isHostStatusGood(upgradeNodes);
        if(response.getStatus() == State.FAILED) {
            LOG.error(response.getErrorInfo());
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    response.getErrorInfo());
        }

        // 检查待升级节点上实例是否都已停止，以及是否包含oms节点
        boolean isInstanceStatusStopped = isHostInstanceStopped(upgradeNodes);
        NodeResource.NodeOmsStatus includeOms = isIncludeOms(upgradeNodes);
        // With every target stopped, the result depends only on OMS membership and the
        // cluster-wide checks below are skipped.
        if(isInstanceStatusStopped) {

            // 节点都在停止状态
            if(includeOms == NodeResource.NodeOmsStatus.ACTIVE_STANDBY) {
                // 如果是双节点且是让主备oms下线则需要检测备oms状态是否正常
                boolean isStandbyNormal = OMSUtil.getOMSResStatus("Standby");
                if (isStandbyNormal) {
                    return new HostUpgradePolicy(HostUpgradeType.SUPPORTS_UPGRADE, HostConcurrentUpgradeType.SERIAL, "All Hosts instances Stopped,Upgrade can be performed. But upgrade nodes contain active-standby oms. Therefore, the upgrade cannot be performed concurrently.");
                } else {
                    return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE, "Upgrade nodes contain active-standby oms,But Standby status is abnormal,Cannot be upgraded.");
                }
            } else if(includeOms == NodeResource.NodeOmsStatus.ACTIVE) {
                boolean isStandbyNormal = OMSUtil.getOMSResStatus("Standby");
                if (isStandbyNormal) {
                    return new HostUpgradePolicy(HostUpgradeType.SUPPORTS_UPGRADE, HostConcurrentUpgradeType.PARALLELISM);
                } else {
                    return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,"Upgrade nodes contain active oms,But Standby status is abnormal,Cannot be upgraded.");
                }
            } else {
                return new HostUpgradePolicy(HostUpgradeType.SUPPORTS_UPGRADE, HostConcurrentUpgradeType.PARALLELISM);
            }
        }

        // 所有要升级的节点上组件实例都是健康状态才允许升级
        response = isHostInstanceStatusNormal(upgradeNodes);
        if(response.getStatus() == State.FAILED) {
            LOG.error(response.getErrorInfo());
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    response.getErrorInfo());
        }

        // 所有节点的状态检查
        response = isAllHostStatusGood();
        if(response.getStatus() == State.FAILED) {
            LOG.error(response.getErrorInfo());
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    response.getErrorInfo());
        }

        response =isAllInstanceStatusNormal();
        if(response.getStatus() == State.FAILED) {
            LOG.error(response.getErrorInfo());
            return new HostUpgradePolicy(HostUpgradeType.NO_SUPPORTS_UPGRADE,
                    response.getErrorInfo());
        }

        // One running host may go in parallel; two or more healthy running hosts, for example, get
        // SERIAL.
        if(upgradeNodes.size() == 1) {
            return new HostUpgradePolicy(HostUpgradeType.SUPPORTS_UPGRADE, HostConcurrentUpgradeType.PARALLELISM,"single node can be upgraded, and multiple clusters can be concurrently upgraded");
        } else {
            return new HostUpgradePolicy(HostUpgradeType.SUPPORTS_UPGRADE,HostConcurrentUpgradeType.SERIAL, "To ensure service continuity, concurrent upgrades cannot be performed.");
        }
    }
}
