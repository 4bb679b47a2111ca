/*
 * Runs a health check for one service in one cluster, and records the results in the health-check
 * beans it inherits. execute rejects a missing or inactive service, then gathers alarms and the
 * service's overall health status, then polls monitoring data. getHealthCheckResult copies metric
 * samples into the beans in metricMessageMap. It adds the name of each metric it fills to
 * serviceQueryEndMetrics, and ifGetAllhealthCheckResult compares that count with
 * needGetResultMetricNames. For each metric, one sample is chosen by node-name suffix and role
 * instance health. A separate list also keeps the newest sample from every node.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckValueBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each check its own instance, so serviceQueryEndMetrics and the inherited
 * maps are not shared between checks.
 */
@Component
@Scope("prototype")
@Named("healthCheckServiceExcuteCommand")
public class HealthCheckServiceExcuteCommand extends HealthCheckAbstractExcuteCommand {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckServiceExcuteCommand.class);

    @Autowired
    private ClusterResource clusterResource;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConversionUtil conversionUtil;

    private ManagedService managedService;

    private HealthCheckBeanQueryTool metricQueryTool;

    /**
     * Names of metrics that have received a value so far. Because it is a set, filling the same
     * metric again on a later poll does not raise the count.
     */
    private Set<String> serviceQueryEndMetrics = new ConcurrentSet<>();

    /**
     * healthCheckObject depends on the requested type, while healthCheckCommandType is always
     * SERVICE. For example, service "HDFS" in cluster 7 gives "HDFS@7" for a SERVICE check and
     * plain "HDFS" for any other type.
     */
    public HealthCheckServiceExcuteCommand(Cluster cluster, String srvName,
                                           HealthCheckBeanQueryTool metricQueryTool,
                                           HealthCheckType healthCheckType) {
        super();
        requestCluster = cluster;
        serviceName = srvName;
        this.metricQueryTool = metricQueryTool;

        this.healthCheckType = healthCheckType;
        this.healthCheckCommandType = HealthCheckType.SERVICE;
        if (this.healthCheckType == HealthCheckType.SERVICE) {
            healthCheckObject = srvName + "@" + cluster.getId();
        } else {
            healthCheckObject = srvName;
        }
    }

    /**
     * Depends on requestCluster and serviceName, which the constructor sets. The step name uses
     * the same "service@clusterId" form as a SERVICE healthCheckObject.
     */
    @Override
    @PostConstruct
    public void init() {
        healthCheckStep = new SimpleTask(serviceName + "@" + requestCluster.getId());
        handRspMaxTime = HealthCheckUtil.getHealthCheckMaxTime(serviceName);
        getProfile().setClusterId(requestCluster.getId());
        initMetricsAndMessageMap(serviceName, String.valueOf(requestCluster.getId()));
        addStep(healthCheckStep.getStep());
    }

    @Override
    public void execute() {
        // The thread is renamed so log lines show which service is being checked. The finally
        // block restores the old name on every exit path, including the early returns.
        String originalName = Thread.currentThread().getName();
        startTime = System.currentTimeMillis();
        try {
            Thread.currentThread().setName("startServiceHealthCheck-ClusterId:" + requestCluster.getId() + ", serviceName = " + serviceName);
            LOG.info("Received HealthCheck for service {}.clusterId = {}", serviceName, requestCluster.getId());

            cmdSendTime = System.currentTimeMillis();
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            fillStartMessages();
            // A missing service fails with code 0004 and a service that is not ACTIVE fails with
            // code 0005. Both return before any alarm or metric work.
            ManagedService managerService = clusterUtil.getServiceByName(requestCluster.getId(), serviceName);
            if (null == managerService) {
                LOG.error("managerService is null.");
                fillOnlyErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0004");
                return;
            }
            if (managerService.getStartupStatus() != ServiceState.ACTIVE) {
                LOG.error("service state is {}.", managerService.getStartupStatus());
                fillOnlyErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0005");
                return;
            }
            // Saved in the field because getHealthStatusInfo converts this service to a component.
            managedService = managerService;
            List<String> conditions = createQueryAlarmCondition();
            getAlarmsInfo(conditions);
            getHealthStatusInfo();
            // With no metrics to poll, the check succeeds after alarms and health status alone,
            // and progress never reaches the polling stage.
            if (needGetResultMetricNames.size() == 0) {
                LOG.warn("There is no health check metric for {}", serviceName);
                fillSuccessMessage();
                return;
            }
            fillUpdateMessages(10f);
            if (regularGetHealthCheckData()) {
                LOG.info("Health Check sucessed.");
                fillSuccessMessage();
            } else {
                LOG.info("Health Check failed, because regularGetHealthCheckData return false.");
            }
        } catch (Exception e) {
            LOG.error("Service health check catch exception.", e);
            fillErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0004");
        } finally {
            Thread.currentThread().setName(originalName);
            endTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds a single condition in the form "service#clusterId", for example "HDFS#7". The list is
     * empty when the name is blank or there is no cluster.
     */
    @Override
    protected List<String> createQueryAlarmCondition() {
        List<String> conditions = new ArrayList<String>();
        if (StringUtils.isEmpty(serviceName) || null == requestCluster) {
            LOG.error("serviceName is empty.");
        } else {
            conditions.add(serviceName + "#" + requestCluster.getId());
        }
        return conditions;
    }

    /**
     * Writes the component's health status into the "health_status" bean and marks it with type
     * "1". Each missing input logs an error and returns, leaving that bean unchanged.
     */
    @Override
    protected void getHealthStatusInfo() {
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is empty.");
            return;
        }
        if (null == conversionUtil) {
            LOG.error("conversionUtil is null.");
            return;
        }
        this.stackName = getStackName(requestCluster.getId());
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("stackName is null, serviceName is {}.", serviceName);
            return;
        }
        com.huawei.bigdata.om.controller.api.model.Component comp =
                conversionUtil.convertServiceToComponent(managedService, stackName);
        if (null == comp) {
            LOG.error("component for stack is null.");
            return;
        }
        String healtStatus = comp.getHealthStatus().toString();
        if (StringUtils.isEmpty(healtStatus)) {
            LOG.error("healthStatus is empty.");
            return;
        }
        HealthCheckBean healthStatusBean = metricMessageMap.get("health_status");
        if (null == healthStatusBean) {
            LOG.error("healthStatusBean is null.");
            return;
        }
        healthStatusBean.setHealthCheckType("1");
        healthStatusBean.setCheckItemValue(healtStatus);
        LOG.info("The Health Status of {} is {}", serviceName, healtStatus);
    }

    /**
     * Compares counts, not names: the check counts as complete once the number of filled metrics
     * reaches the number expected.
     */
    @Override
    protected boolean ifGetAllhealthCheckResult() {
        if (serviceQueryEndMetrics.size() >= needGetResultMetricNames.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works on a copy of the query tool's results. A blank name, a metric with no bean, or an
     * empty sample list is skipped without being marked as filled. A later call fills those
     * metrics again, overwriting earlier values.
     */
    @Override
    protected void getHealthCheckResult() {
        if (CollectionUtils.isEmpty(needGetResultMetricNames)) {
            LOG.warn("Do not need getHealthCheckResult, Because the size of needGetResultMetrics is 0.");
            return;
        }
        Map<String, List<BaseMetricInfoBean>> monitorData = metricQueryTool.getCopySrcPmsResult();
        LOG.debug("The monitorData is {}", monitorData);
        for (Map.Entry<String, List<BaseMetricInfoBean>> entry : monitorData.entrySet()) {
            // Each metric is wrapped on its own, so a failure on one metric is logged and the loop
            // moves on to the rest.
            try {
                String metricName = entry.getKey();
                if (StringUtils.isEmpty(metricName)) {
                    continue;
                }
                LOG.debug("The metricName:{}, metricMessageMap is {}", metricName, metricMessageMap);
                HealthCheckBean checkBean = metricMessageMap.get(metricName);
                if (checkBean == null) {
                    continue;
                }
                List<BaseMetricInfoBean> metricValueList = entry.getValue();
                if (CollectionUtils.isEmpty(metricValueList)) {
                    LOG.info("handleMonitorResult: metricValueList is empty. metricName is {}", metricName);
                    continue;
                }
                LOG.info("metricName is {}, valueList is {}", metricName, metricValueList);

                BaseMetricInfoBean tmpValueBean = null;

                // Sorts newest first, so 9, 5, 7 becomes 9, 7, 5. findMetricBean relies on this
                // order when it falls back to the first match.
                Collections.sort(metricValueList, (infoBean1, infoBean2) -> infoBean2.getTime().compareTo(infoBean1.getTime()));
                LOG.debug("After sort,metricName is {}, metricValueList is {}", metricName, metricValueList);

                // Samples from nodes containing "_active" win, then "_allhost". "_standby" is used
                // only when the metric's collect role has no ACTIVE HA instance. When such an
                // instance exists, the metric is left unfilled so a later poll can pick up the
                // active sample.
                tmpValueBean = findMetricBean(metricValueList, "_active");

                if (null == tmpValueBean) {
                    tmpValueBean = findMetricBean(metricValueList, "_allhost");
                }

                if (null == tmpValueBean) {
                    if (isHaStatusMetric(metricName) == true) {
                        continue;
                    }
                    tmpValueBean = findMetricBean(metricValueList, "_standby");
                    if (null == tmpValueBean) {
                        continue;
                    }
                }
                LOG.debug("The tmpValueBean: {}", tmpValueBean.toString());

                // Built from every sample, not just the chosen one, so the list holds one newest
                // value per node.
                List<HealthCheckValueBean> beanList = getValueBeanList(metricValueList);
                LOG.debug("getValueBeanList output beanList={}.", beanList);

                LOG.info("MetricName is {}, metricValue is {}, node is {}", metricName, tmpValueBean.getItemValue(), tmpValueBean.getNode());

                // The headline value and host come from the chosen sample, and the per-node list
                // goes alongside them.
                checkBean.setCheckItemValue(tmpValueBean.getItemValue());
                checkBean.setHostName(tmpValueBean.getNode());
                checkBean.setCheckItemValueList(beanList);
                serviceQueryEndMetrics.add(metricName);
                LOG.info("Service get metric {}", metricName);
            } catch (Throwable e) {
                LOG.error("handleMonitorResult exception, metricName is {}", entry.getKey(), e);
            }
        }
    }

    /**
     * Groups samples by node and keeps the newest from each group. For example, node A at times 3
     * and 5 plus node B at time 4 gives A@5 and B@4. Output order follows the HashMap's iteration
     * order, not time.
     */
    private List<HealthCheckValueBean> getValueBeanList(List<BaseMetricInfoBean> metricValueList) {
        List<HealthCheckValueBean> valueBeanList = new ArrayList<>();
        if (CollectionUtils.isEmpty(metricValueList)) {
            return valueBeanList;
        }
        Map<String, List<BaseMetricInfoBean>> nodeToBeanListMap = new HashMap<>();
        for (BaseMetricInfoBean baseMetricInfoBean : metricValueList) {
            if (!nodeToBeanListMap.containsKey(baseMetricInfoBean.getNode())) {
                nodeToBeanListMap.put(baseMetricInfoBean.getNode(), new ArrayList<>());
            }
            nodeToBeanListMap.get(baseMetricInfoBean.getNode()).add(baseMetricInfoBean);
        }
        for (List<BaseMetricInfoBean> infoBeanList : nodeToBeanListMap.values()) {
            BaseMetricInfoBean latestInfoBean = findLastedInfoBean(infoBeanList);
            if (latestInfoBean == null) {
                continue;
            }
            valueBeanList.add(new HealthCheckValueBean(latestInfoBean.getItemValue(), latestInfoBean.getNode(),
                    latestInfoBean.getTime()));
        }
        return valueBeanList;
    }

    private BaseMetricInfoBean findLastedInfoBean(List<BaseMetricInfoBean> infoBeanList) {
        if (CollectionUtils.isEmpty(infoBeanList)) {
            return null;
        }
        // Starts from the first element and replaces it only when a later one compares as strictly
        // newer, so among equal times the earliest in the list stays.
        BaseMetricInfoBean latestInfoBean = infoBeanList.get(0);
        for (BaseMetricInfoBean baseMetricInfoBean : infoBeanList) {
            if (latestInfoBean.getTime().compareTo(baseMetricInfoBean.getTime()) == -1) {
                latestInfoBean = baseMetricInfoBean;
            }
        }
        return latestInfoBean;
    }

    /**
     * Finds the metric's collect role and returns the health of the first instance of that role
     * whose host name appears in the sample's node string. The role name match ignores case.
     * Returns null when nothing matches.
     */
    private EntityHealthState getRoleInstanceStatusByBean(BaseMetricInfoBean tmpValueBean) {
        String metricCollectRoleName = metricMessageMap.get(tmpValueBean.getMetricKey()).getCollectRole();
        Collection<RoleInstance> roleInstatceList = clusterResource.getRoleInstances(requestCluster.getId(), serviceName);
        LOG.debug("metricCollectRoleName is {}, roleInstatceList is {}. ", metricCollectRoleName, roleInstatceList);

        // The instance list is fetched again on every call, once per matching sample in
        // findMetricBean.
        for (RoleInstance roleInstance : roleInstatceList) {
            if (roleInstance.getRoleName().equalsIgnoreCase(metricCollectRoleName) && tmpValueBean.getNode().contains(roleInstance.getNode().getHostName())) {
                return roleInstance.getHealthStatus();
            }
        }
        return null;
    }

    /**
     * Returns the first sample whose node name contains filterCondition and whose role instance is
     * GOOD. Failing that, it returns the newest match that had a known health state. If every match
     * had an unknown state, it returns the first match, which is the newest given the descending
     * sort. Returns null when no node name matches.
     */
    private BaseMetricInfoBean findMetricBean(List<BaseMetricInfoBean> metricValueList, String filterCondition) {
        BaseMetricInfoBean tmpBean = null;
        BaseMetricInfoBean knownBean = null;
        for (BaseMetricInfoBean valueBean : metricValueList) {
            if (!valueBean.getNode().contains(filterCondition)) {
                continue;
            }
            if (tmpBean == null) {
                tmpBean = valueBean;
            }
            EntityHealthState state = getRoleInstanceStatusByBean(valueBean);
            if (state == null) {
                LOG.warn("state is null.");
                continue;
            }
            if (state.equals(EntityHealthState.GOOD)) {
                return valueBean;
            }
            if (knownBean == null) {
                knownBean = valueBean;
            }
        }
        // For nodes x, y, z in newest-first order, with states unknown, BAD and GOOD, the loop
        // returns z at once. Without z it returns y, the first known state. If every state is
        // unknown it returns x.
        return knownBean != null ? knownBean : tmpBean;
    }

    /**
     * Returns true only when some instance of the metric's collect role has HA state ACTIVE. It
     * returns false when that role has instances but none is active, and also when no instance of
     * the role exists, which is logged as a configuration error.
     */
    private boolean isHaStatusMetric(String metricName) {
        boolean hasRoleFlag = false;
        boolean hasHaStatusFlag = false;
        String metricCollectRoleName = metricMessageMap.get(metricName).getCollectRole();
        Collection<RoleInstance> roleInstatceList = clusterResource.getRoleInstances(requestCluster.getId(), serviceName);
        LOG.debug("metricCollectRoleName is {}, roleInstatceList is {}. ", metricCollectRoleName, roleInstatceList);
        for (RoleInstance roleInstance : roleInstatceList) {
            if(!roleInstance.getRoleName().equalsIgnoreCase(metricCollectRoleName)) {
                continue;
            }
            hasRoleFlag = true;

            // The first ACTIVE instance is enough, so the loop stops there.
            if (roleInstance.getHaStatus().equals(ProcessHAState.ACTIVE)) {
                hasHaStatusFlag = true;
                break;
            }
        }
        if (hasRoleFlag) {
            if(hasHaStatusFlag) {
                LOG.info("metricName={} has ha status", metricName);
            } else {
                LOG.info("metricName={} does not has ha status", metricName);
            }
            return hasHaStatusFlag;
        }
        LOG.error("metric={} not find collect role, please check monitorConfigInformation.xlsx", metricName);
        return false;
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_HEALTHCHECK_NAME_DESC_0002";
    }

    /**
     * Commands go only to the IPs of allocated nodes whose status is GOOD.
     */
    protected List<String> getSendCommandNodesIpList() {
        return getClusterGoodStatusNodesIpList();
    }

    private List<String> getClusterGoodStatusNodesIpList() {
        List<String> nodesIpList = new ArrayList<>();
        // Without a cluster handle the list is empty rather than null, so callers can iterate it
        // without a null check.
        ClusterHandle clusterHandle = clsHandles.getClusterHandleById(requestCluster.getId());
        if (clusterHandle == null) {
            LOG.error("clusterHandle is null.");
            return nodesIpList;
        }
        List<ManagedNode> nodeList = clusterHandle.getAllocatedNodes();
        for (ManagedNode node : nodeList) {
            String ip = node.getHostIP();
            // A null status is checked before equals, and such nodes are excluded. An IP already
            // in the list is skipped, so each address appears once, in allocation order.
            if (!nodesIpList.contains(ip) && node.getNodeStatus() != null && node.getNodeStatus().equals(NodeStatus.GOOD)) {
                nodesIpList.add(ip);
            }
        }
        LOG.info("Nodes Ip List: {}", nodesIpList);
        return nodesIpList;
    }

    public String getServiceName() {
        return serviceName;
    }
}
