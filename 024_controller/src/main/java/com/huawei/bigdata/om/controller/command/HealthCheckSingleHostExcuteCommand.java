/*
 * Runs a health check on one host as a prototype-scoped command. The constructor fixes the host
 * and the check's identity. init runs after injection: it builds the metric map for the host's
 * cluster, drops the metrics this host does not report, and registers one step. execute checks the
 * host's isolation status, then fills the alarm and node-status items locally. It polls through
 * the inherited regularGetHealthCheckData only when metrics are still left to collect, and the
 * overridden hooks below read completion and values from the shared query tool.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.alarm.model.OmAlarmModel;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.IsolationTool;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("healthCheckSingleHostExcuteCommand")
public class HealthCheckSingleHostExcuteCommand extends HealthCheckAbstractExcuteCommand {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckSingleHostExcuteCommand.class);
    /**
     * Any metric whose collect role equals this value is removed from both metric collections in
     * filterMetrics.
     */
    public static final String OMS_ROLE_NAME = "OMS";
    public static final String NODE_ALARM_MOCTYPE = "Manager/Agent";

    private final Node host;

    private final String hostName;

    /**
     * Field injection means this is still null inside the constructor; it is first used in
     * filterMetrics, which init calls after injection.
     */
    @Autowired
    private ClusterResource clusterResource;

    private HealthCheckBeanQueryTool metricQueryTool;

    public HealthCheckSingleHostExcuteCommand(Node host, HealthCheckBeanQueryTool metricQueryTool,
            HealthCheckType healthCheckType) {
        this.host = host;
        this.hostName = this.host.getHostName();
        this.serviceName = "Host";
        this.healthCheckName = this.hostName;
        this.metricQueryTool = metricQueryTool;
        this.healthCheckType = healthCheckType;
        this.healthCheckObject = host.getName() + "@0";
        this.healthCheckCommandType = HealthCheckType.SINGLE_HOST;
    }

    /**
     * The order matters: initMetricsAndMessageMap must fill metricMessageMap before the
     * "health_status" lookup and before filterMetrics, and that lookup throws if the loaded
     * definitions have no "health_status" entry.
     */
    @Override
    @PostConstruct
    public void init() {
        this.healthCheckStep = new SimpleTask(this.hostName);
        this.handRspMaxTime = HealthCheckUtil.getHealthCheckMaxTime("Host");
        this.getProfile().setClusterId(host.getClusterId());
        initMetricsAndMessageMap(this.serviceName, String.valueOf(host.getClusterId()));

        // Only the reported check item key changes; the map key stays "health_status", so
        // getHealthStatusInfo still finds this bean.
        this.metricMessageMap.get("health_status").setCheckItemKey("host_health_status");

        filterMetrics();

        this.addStep(this.healthCheckStep.getStep());
    }

    @Override
    public void execute() {
        // The thread's name is saved so the finally block can restore it after the temporary
        // check-specific name.
        String originalName = Thread.currentThread().getName();
        startTime = System.currentTimeMillis();
        try {
            Thread.currentThread()
                    .setName(new StringBuffer("startSingleHostHealthCheck").append(", serviceName = ")
                            .append(this.hostName).toString());
            LOG.debug("Received HealthCheck for Host {}.clusterId = {}", hostName, host.getClusterId());
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            fillStartMessages();
            // The one host is wrapped in a one-element list for the isolation check; an
            // IllegalArgumentException reports the isolation error and returns, and the finally
            // block still records the end time.
            try {
                List<Node> tmpList = new ArrayList<Node>();
                tmpList.add(this.host);
                IsolationTool.verifyHostStatus(tmpList);
            } catch (IllegalArgumentException e) {
                LOG.error("Service health check catch exception.", e);
                fillErrorMessage("RESID_OM_ISOLATION_0007");
                return;
            }

            // 首先获取主机主动告警信息并拼装报文
            getHostAlarmsInfo();

            // 获取主机健康状态 并拼装报文
            getHealthStatusInfo();

            // When the alarm and node-status items were the only metrics left after filtering, no
            // polling is needed and the check succeeds at once.
            if (this.needGetResultMetricNames.isEmpty()) {
                fillSuccessMessage();
                return;
            }

            // The send time is recorded just before polling starts, and progress is reported at 10
            // percent.
            this.cmdSendTime = System.currentTimeMillis();
            fillUpdateMessages(10.0f);

            if (this.regularGetHealthCheckData()) {
                fillSuccessMessage();
                return;
            }
            // When polling returns false, only this log line is written; no success or error
            // message is filled on this path.
            LOG.error("Health Check failed, because regularGetHealthCheckData return false, hostname={}.", hostName);
        } catch (Exception e) {
            LOG.error("Service health check catch exception.", e);
            fillErrorMessage("RESID_OM_HEALTHCHECK_ERROR_CODE_0004");
            return;
        } finally {
            endTime = System.currentTimeMillis();
            LOG.info("SingleHost {} use time {}", hostName, System.currentTimeMillis() - startTime);
            Thread.currentThread().setName(originalName);
        }

    }

    @Override
    protected boolean ifGetAllhealthCheckResult() {
        LOG.trace("Begin to check ifGetAllhealthCheckResult.");
        return this.metricQueryTool.hostMetricCheckEnd(this.hostName, this.needGetResultMetricNames);
    }

    @Override
    protected void getHealthCheckResult() {
        LOG.trace("Begin to getHealthCheckResult.");
        Map<String, HealthCheckBean> currentMetrics = this.metricQueryTool.getHostCheckBeans(this.hostName);

        // Only metrics still in metricMessageMap are copied, so metrics removed by filterMetrics
        // are ignored, and a null value leaves the bean's earlier value in place.
        for (Map.Entry<String, HealthCheckBean> entry : currentMetrics.entrySet()) {
            String metricName = entry.getKey();
            HealthCheckBean checkBean = this.metricMessageMap.get(metricName);
            if (checkBean != null && entry.getValue().getCheckItemValue() != null) {
                checkBean.setCheckItemValue(entry.getValue().getCheckItemValue());
                checkBean.setHostName(entry.getValue().getHostName());
            }
        }
    }

    @Override
    protected void getHealthStatusInfo() {
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is empty.");
            return;
        }
        // The managed-node id is built from the host name, used twice, and the IP; each lookup
        // below stops quietly with a log line instead of failing the check.
        String nodeId = ManagedNode.generateId(host.getHostName(), host.getHostName(), host.getIpAddress());
        if (StringUtils.isEmpty(nodeId)) {
            LOG.error("HealthCheck nodeId is empty. host is {}", host);
            return;
        }
        ManagedNode managedNode = ManagedNode.getInstance(nodeId);
        if (null == managedNode) {
            LOG.error("HealthCheck managedNode is null.");
            return;
        }

        Node node = ClusterUtil.convertNode(managedNode, false);

        if (null == node) {
            LOG.error("HealthCheck node is null.");
            return;
        }

        String healtStatus = node.getNodeStatus().toString();

        if (StringUtils.isEmpty(healtStatus)) {
            LOG.error("healthStatus is empty.");
            return;
        }
        HealthCheckBean healthStatusBean = this.metricMessageMap.get("health_status");

        if (null == healthStatusBean) {
            LOG.error("healthStatusBean is null.");
            return;
        }

        healthStatusBean.setHealthCheckType("1");
        healthStatusBean.setCheckItemValue(healtStatus);
        LOG.info("The Health Status of {} is {}", serviceName, healtStatus);
    }

    public String getHostName() {
        return this.hostName;
    }

    /**
     * Keys are gathered first and removed afterwards, so the map is not changed while it is being
     * iterated.
     */
    private void filterMetrics() {
        Set<String> toDeleteMetric = new HashSet<String>();
        for (Map.Entry<String, HealthCheckBean> entry : this.metricMessageMap.entrySet()) {
            if (StringUtils.equals(entry.getValue().getCollectRole(), OMS_ROLE_NAME)) {
                toDeleteMetric.add(entry.getKey());
            }
        }

        String ip = this.host.getIpAddress();
        ListString omsIpList = this.clusterResource.getOMSNodesIp();

        // The HA-status metric is kept only when the host has an IP and that IP appears in the OMS
        // node IP list.
        if (ip == null || (!omsIpList.getList().contains(ip))) {
            toDeleteMetric.add("dev_is_ha_status_ok");
        }

        for (String metric : toDeleteMetric) {
            this.metricMessageMap.remove(metric);
            // Removing the key from needGetResultMetricNames as well keeps the poll from waiting
            // on a metric that is never reported.
            this.needGetResultMetricNames.remove(metric);
        }
    }

    /**
     * Does nothing when the alarm item was not loaded; otherwise it stores a message key as the
     * value: 0002 for a null list, 0001 for none, and for three alarms the 0003 message packed
     * with the count 3.
     */
    protected void getHostAlarmsInfo() {
        HealthCheckBean alarmsMessageBean = this.metricMessageMap.get("alarms_info");

        if (alarmsMessageBean == null) {
            return;
        }

        if (this.alarmsCollector == null) {
            LOG.error("AlarmsCollector is null");
            return;
        }

        alarmsMessageBean.setHealthCheckType("1");
        // The alarm key joins the host name and cluster id with no separator, so "host1" in
        // cluster 2 gives "host12".
        List<OmAlarmModel> alarmList = getHostAllAlarms(this.hostName + host.getClusterId());
        if (alarmList == null) {
            LOG.error("alarmList is null.");
            alarmsMessageBean.setCheckItemValue("RESID_OM_HEALTHCHECK_ALARM_INFO_0002");
        } else if (alarmList.isEmpty()) {
            alarmsMessageBean.setCheckItemValue("RESID_OM_HEALTHCHECK_ALARM_INFO_0001");
        } else {
            alarmsMessageBean.setCheckItemValue(
                    LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_ALARM_INFO_0003", alarmList.size()));
        }
    }

    List<OmAlarmModel> getHostAllAlarms(String hostName) {
        return this.metricQueryTool.getMocTypeAlarm(hostName);
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Returns a language resource key rather than display text.
        return "RESID_OM_HEALTHCHECK_NAME_DESC_0003";
    }

}
