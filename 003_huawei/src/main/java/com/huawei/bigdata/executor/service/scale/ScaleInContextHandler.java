/*
 * Builds a ScaleInContext for one node group by asking the management source client for role
 * instances and sorting their nodes by status. getBaseContext queries every configured service
 * role, marks nodes that are not healthy and started as abnormal, collects stopped nodes, and
 * gathers the sort metrics. createContext calls getBaseContext first, because it fills the
 * remaining fields on the object that call returns. The remaining fields are protected nodes from
 * the service-level and role-level exclusion lists, hosts matched by realtime metric checks, and
 * abnormal task nodes in the group. The constructor maps are only read, and each call queries the
 * client again.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.EntityHealthState;
import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.executor.service.beans.MetricDataBean;
import com.huawei.bigdata.executor.service.beans.MetricNodeTypeEnum;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.RoleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScaleInContextHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInContextHandler.class);

    /**
     * Each value supplies a service and role name, and its entry key becomes the key of the
     * per-service node list in the context.
     */
    private Map<String, ScaleInConfig> configMap;

    private List<String> noScaleInServices;

    /**
     * Entries are expected as serviceName/roleName, and the role-level loop below reads them in
     * that form.
     */
    private List<String> noScaleInRoles;

    private Map<String, NodeCheckBean> checkNodeMap;

    /**
     * The key is the role name and the value is the service name, matching the argument order of
     * getRoleInstance(serviceName, roleName) below.
     */
    private Map<String, String> taskServices;

    public ScaleInContextHandler(Map<String, ScaleInConfig> configMap, List<String> noScaleInServices,
        Map<String, NodeCheckBean> checkNodeMap, Map<String, String> taskServices, List<String> noScaleInRoles) {
        this.configMap = configMap;
        this.noScaleInServices = noScaleInServices;
        this.noScaleInRoles = noScaleInRoles;
        this.checkNodeMap = checkNodeMap;
        this.taskServices = taskServices;
    }

    public ScaleInContext createContext(String nodeGroup) throws ScaleInException {
        ScaleInContext scaleInContext = getBaseContext();
        scaleInContext.setNodeGroup(nodeGroup);
        scaleInContext.setNoScaleInNodes(obtainNonScaleInNodes());
        scaleInContext.setNonRoleNodes(obtainNonRoleNodes());
        scaleInContext.setAbnormalTaskNodes(obtainTaskNodes(nodeGroup));
        LOG.info("scaleInContext is {}.", JsonUtils.objToJson(scaleInContext));
        return scaleInContext;
    }

    /**
     * A single instance can land in both groups. For example, one with health UNKNOWN and state
     * STOPPED fails checkInstanceStatus, so it is abnormal, and it also passes
     * checkInstanceStatusStopped, so it is stopped.
     */
    public ScaleInContext getBaseContext() throws ScaleInException {
        Map<String, Set<Node>> abnormalNodes = new HashMap<>();
        Map<String, List<Node>> serviceNodes = new HashMap<>();
        Set<String> metrics = new HashSet<>();
        List<Node> stoppedNodes = new ArrayList<>();
        for (Map.Entry<String, ScaleInConfig> entry : configMap.entrySet()) {
            List<Node> tmpNodes = new ArrayList<>();
            Set<Node> tmpAbnormalNodes = new HashSet<>();
            ScaleInConfig config = entry.getValue();
            List<RoleInstance> roleInstanceList = getRoleInstance(config.getServiceName(), config.getRoleName());
            for (RoleInstance instance : roleInstanceList) {
                tmpNodes.add(instance.getNode());
                if (!checkInstanceStatus(instance)) {
                    tmpAbnormalNodes.add(instance.getNode());
                }
                if (checkInstanceStatusStopped(instance)) {
                    stoppedNodes.add(instance.getNode());
                }
            }
            // Abnormal nodes are keyed by role name but node lists by config key, so two configs
            // sharing a role name leave only the later abnormal set.
            abnormalNodes.put(config.getRoleName(), tmpAbnormalNodes);
            serviceNodes.put(entry.getKey(), tmpNodes);
            // Null or empty sort metrics are skipped, and the set collapses duplicate metric names
            // shared by several configs.
            if (StringUtils.isNotEmpty(config.getSortMetric())) {
                metrics.add(config.getSortMetric());
            }
        }
        ScaleInContext context = new ScaleInContext(abnormalNodes, serviceNodes, metrics);
        context.addStoppedNodes(stoppedNodes);
        LOG.info("scale in context: " + context);
        return context;
    }

    //Obtain the abnormal Task Nodes in each service role (health status or running status)
    private Set<Node> obtainTaskNodes(String nodeGroup) {
        Set<Node> abnormalNodes = new HashSet<>();
        for (Map.Entry<String, String> entry : taskServices.entrySet()) {
            List<RoleInstance> roleInstanceList = getRoleInstance(entry.getValue(), entry.getKey());
            for (RoleInstance instance : roleInstanceList) {
                // The client decides task-node membership per node and group, and instances on any
                // other node are ignored entirely.
                if (!FIClient.getFiClient().isTaskNode(instance.getNode(), nodeGroup)) {
                    continue;
                }
                //A task node counts as abnormal unless it is healthy and started
                if (EntityHealthState.GOOD.equals(instance.getHealthStatus())
                    && EntityState.STARTED.equals(instance.getOperationalStatus())) {
                    continue;
                }
                abnormalNodes.add(instance.getNode());
            }
        }
        return abnormalNodes;
    }

    private Map<String, Set<Node>> obtainNonScaleInNodes() {
        Map<String, Set<Node>> noScaleInNodes = new HashMap<>();
        //Service-level filtering, all roles are not scaled
        for (String service : noScaleInServices) {
            List<RoleInstance> roleInstanceList = getServiceInstance(service);
            Set<Node> tmp = new HashSet<>();
            for (RoleInstance instance : roleInstanceList) {
                tmp.add(instance.getNode());
            }
            noScaleInNodes.put(service, tmp);
        }

        //Role-level filtering, entries in the form serviceName/roleName
        for (String serviceRole : noScaleInRoles) {
            // For example, "svc/role" gives service svc and role role, and "svc" alone gives one
            // part and is skipped. "a/b/c" uses a and b but keeps the full string as the key.
            String[] parts = serviceRole.split("/");
            if(parts.length < 2) {
                continue;
            }

            String serviceName = parts[0];
            String roleName = parts[1];

            List<RoleInstance> instances = getRoleInstance(serviceName,roleName);

            // A role with no instances, or a null result, adds no key, so the map only holds
            // entries that protect at least one node.
            if(instances !=null && instances.size() > 0) {
                noScaleInNodes.put(serviceRole,instances.stream().map(RoleInstance::getNode).collect(Collectors.toSet()));
            }

        }

        return noScaleInNodes;
    }

    private Map<String, Set<String>> obtainNonRoleNodes() {
        Map<String, Set<String>> nodeMap = new HashMap<>();
        for (Map.Entry<String, NodeCheckBean> entry : checkNodeMap.entrySet()) {
            NodeCheckBean checkBean = entry.getValue();
            if (checkBean == null) {
                continue;
            }
            // The result is keyed by the bean's role name, so two checks on the same role leave
            // only the later host set.
            nodeMap.put(entry.getValue().getRoleName(), evaluateNodesMetric(checkBean));
        }
        return nodeMap;
    }

    //Collect the hosts whose realtime metric value satisfies the check expression
    private Set<String> evaluateNodesMetric(NodeCheckBean checkBean) {
        // Values for the check's metric are fetched for all node types, grouped into lists that
        // are flattened below.
        Map<String, List<MetricDataBean>> monitorData = FIClient.getFiClient()
            .getRealtimeMonitorDates(checkBean.getMetricName(), "", MetricNodeTypeEnum.ALL);
        Set<String> nodes = new HashSet<>();

        //Traverse all measurement data of the metric and keep the nodes whose values meet the condition
        for (List<MetricDataBean> list : monitorData.values()) {
            for (MetricDataBean bean : list) {
                // Each value string is parsed with Double.valueOf, so a value that is not numeric
                // throws NumberFormatException and aborts context creation.
                if (checkBean.evaluate(Double.valueOf(bean.getValue()))) {
                    nodes.add(bean.getNode());
                }
            }
        }
        return nodes;
    }

    private List<RoleInstance> getRoleInstance(String serviceName, String roleName) {
        return FiMngSourceClient.getRoleInstance(serviceName, roleName);
    }

    private List<RoleInstance> getServiceInstance(String serviceName) {
        return FiMngSourceClient.getServiceInstance(serviceName);
    }

    /**
     * True only when health is GOOD and state is STARTED, and getBaseContext treats every other
     * combination as abnormal.
     */
    private boolean checkInstanceStatus(RoleInstance instance) {
        return EntityHealthState.GOOD.equals(instance.getHealthStatus())
            && EntityState.STARTED.equals(instance.getOperationalStatus());
    }

    private boolean checkInstanceStatusStopped(RoleInstance instance) {
        return EntityHealthState.UNKNOWN.equals(instance.getHealthStatus())
            && EntityState.STOPPED.equals(instance.getOperationalStatus());
    }
}
