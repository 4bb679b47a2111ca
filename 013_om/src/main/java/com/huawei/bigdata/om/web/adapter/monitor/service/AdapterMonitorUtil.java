/*
 * Helper used by the summaries to build web-UI link entries for role instances and to read
 * real-time monitor metrics. The link builders rely only on the Client passed in. The metric
 * readers use monitorService and defaultMonitorPlugin, which Spring injects through @Autowired, so
 * those readers need an instance created by the container. Most metric readers reduce the query
 * result through getValueList, which yields the first available item value or "". Pack-name
 * filters come from getPackNameList, which is the cluster's pack names followed by "HOST".
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.monitor.service.DefaultMonitorPlugin;
import com.huawei.bigdata.om.web.monitor.service.MonitorService;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AdapterMonitorUtil {
    private static final Logger LOG = LoggerFactory.getLogger(AdapterMonitorUtil.class);

    @Autowired
    private MonitorService monitorService;

    @Autowired
    private DefaultMonitorPlugin defaultMonitorPlugin;

    /**
     * Returns "" when haState is null; otherwise it returns the form name(hostName,description),
     * for example "Broker(node1," plus the HA description plus ")".
     */
    public static String populateWebUITitle(String name, String hostName, ProcessHAState haState) {
        StringBuilder sb = new StringBuilder();

        if (haState == null) {
            return sb.toString();
        }

        sb.append(name)
            .append('(')
            .append(hostName)
            .append(',')
            .append(haState.getDescription())
            .append(')');

        return sb.toString();
    }

    /**
     * Key and name are both the given title and the type is LINK; with invalid names or a null
     * instance collection, the entry is returned without a value.
     */
    public KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
        String serviceName, String roleName, boolean isLinkStandBy) {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title,
            KeyPropertyValueEnum.LINK);

        if (ValidateUtil.isNull(serviceName, roleName)) {
            LOG.error("Summary:clusterId:{}, serviceName:{}, roleName:{}, can't get valid data.",
                clusterId, serviceName, roleName);
            return entry;
        }

        List<LinkValue> linkvalues = new ArrayList<LinkValue>();
        Collection<RoleInstance> rolesInstances = controllerClient
            .getRoleInstances(clusterId, serviceName, roleName);
        if (rolesInstances == null) {
            LOG.error("Summary:clusterId:{}, serviceName:{}, roleName:{}, can't get valid data.",
                clusterId, serviceName, roleName);
            return entry;
        }
        // One link per instance, in the collection's iteration order; each link gets a URL only
        // under the rules in getRoleInstanceLink.
        for (RoleInstance instance : rolesInstances) {
            LinkValue roleInstanceLinkValue = getRoleInstanceLink(roleName, isLinkStandBy, instance);
            linkvalues.add(roleInstanceLinkValue);
        }
        entry.setValue(linkvalues);
        return entry;
    }

    /**
     * Always sets a title, which is empty when the instance has no HA state. A URL is added for
     * ACTIVE or STANDBY instances, or for any instance that is not STOPPED when isLinkStandBy is
     * true; otherwise the link has no URL.
     */
    private LinkValue getRoleInstanceLink(String roleName, boolean isLinkStandBy, RoleInstance instance) {
        LinkValue linkValue = new LinkValue();
        linkValue
            .setTitle(populateWebUITitle(roleName, instance.getNode().getHostName(), instance.getHaStatus()));
        if (ProcessHAState.ACTIVE.equals(instance.getHaStatus()) ||
            ProcessHAState.STANDBY.equals(instance.getHaStatus())
            || (instance.getOperationalStatus() != EntityState.STOPPED && isLinkStandBy)) {
            linkValue.setUrl(instance.getWebUIAddress());
        }
        return linkValue;
    }

    /**
     * Same as buildServiceWebUI, but it keeps only instances whose pair name equals deviceName;
     * deviceName must not be null, because equals is called on it.
     */
    public KeyProperty<List<LinkValue>> buildNameServiceWebUI(int clusterId, Client controllerClient, String title,
        String serviceName, String roleName, boolean isLinkStandBy, String deviceName) {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title,
            KeyPropertyValueEnum.LINK);

        if (ValidateUtil.isNull(serviceName, roleName)) {
            LOG.error("Summary:clusterId:{}, serviceName:{}, roleName:{}, can't get valid data.",
                clusterId, serviceName, roleName);
            return entry;
        }

        List<LinkValue> linkvalues = new ArrayList<LinkValue>();
        Collection<RoleInstance> rolesInstances = controllerClient
            .getRoleInstances(clusterId, serviceName, roleName);
        if (rolesInstances == null) {
            LOG.error("Summary:clusterId:{}, serviceName:{}, roleName:{}, can't get valid data.",
                clusterId, serviceName, roleName);
            return entry;
        }
        for (RoleInstance instance : rolesInstances) {
            if (deviceName.equals(instance.getPairName())) {
                LinkValue roleInstanceLinkValue = getRoleInstanceLink(roleName, isLinkStandBy, instance);
                linkvalues.add(roleInstanceLinkValue);
            }
        }
        entry.setValue(linkvalues);
        return entry;
    }

    /**
     * Get ActiveInstance Node HostName.
     *
     * @param controllerClient controllerClient
     * @param serviceName serviceName
     * @param roleName roleName
     * @return String
     */
    public String getActiveRoleHostName(int clusterId, Client controllerClient, String serviceName,
        String roleName) {
        // Returns "" for invalid arguments, when no active instance exists, or when the active
        // instance has no node, so callers never receive null.
        if (ValidateUtil.isNull(controllerClient, serviceName, roleName)) {
            LOG.warn("The parameters is invalid, controllerClient = {}, serviceName={}, roleName={}.",
                controllerClient, serviceName, roleName);
            return "";
        }
        RoleInstance activeInstance = getActiveInstance(clusterId, controllerClient, serviceName, roleName);
        if (activeInstance != null && activeInstance.getNode() != null) {
            return activeInstance.getNode().getHostName();
        }
        return "";
    }

    /**
     * Get ActiveInstance.
     *
     * @param controllerClient controllerClient
     * @param serviceName serviceName
     * @param roleName roleName
     * @return RoleInstance
     */
    private RoleInstance getActiveInstance(int clusterId, Client controllerClient, String serviceName,
        String roleName) {
        // Returns the first instance whose role name matches roleName ignoring case and whose HA
        // state is ACTIVE; it returns null when none matches or the collection is null.
        if (ValidateUtil.isNull(controllerClient, serviceName, roleName)) {
            LOG.warn("The parameters is invalid, controllerClient = {}, serviceName={}, roleName={}.",
                controllerClient, serviceName, roleName);
            return null;
        }
        Collection<RoleInstance> instances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        if (instances != null) {
            for (RoleInstance instance : instances) {
                if (roleName.equalsIgnoreCase(instance.getRoleName()) &&
                    ProcessHAState.ACTIVE.equals(instance.getHaStatus())) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * Uses the literal "_active" as the host name, which the five-argument overload passes through
     * defaultMonitorPlugin.getHostNames before querying.
     */
    public String getMonitorRealTimeValue(int clusterId, String serviceName, String metricName,
        List<String> packNameList) {
        return getMonitorRealTimeValue(clusterId, serviceName, metricName, "_active",
            packNameList);
    }

    /**
     * The real-time metric id is metricName + "_rt", used only to expand hostName into a host
     * list. The query itself covers those hosts without any cluster or service filter.
     */
    public String getMonitorRealTimeValue(String metricName, String hostName, List<String> packNameList) {
        List<String> metricList = new ArrayList<>();
        metricList.add(metricName + "_rt");
        List<String> hostNames = defaultMonitorPlugin.getHostNames(hostName, metricList);
        List<Map<String, List<BaseMetricInfoBean>>> monitorValue = monitorService
            .queryRealTimeFuzzyDataList(hostNames, metricName, packNameList);
        return getValueList(monitorValue);
    }

    /**
     * Returns "" and logs an error for a null or empty result. Otherwise it skips empty maps and
     * returns the item value of the first bean in the first non-empty list, in map iteration
     * order; it also returns "" when every list is empty.
     */
    private String getValueList(List<Map<String, List<BaseMetricInfoBean>>> monitorValue) {
        if (CollectionUtils.isEmpty(monitorValue)) {
            LOG.error("Get monitor realTime value fail.");
            return "";
        }
        for (Map<String, List<BaseMetricInfoBean>> metricValueMap : monitorValue) {
            if (metricValueMap.isEmpty()) {
                continue;
            }
            Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> entryIterator =
                metricValueMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                List<BaseMetricInfoBean> valueList = entryIterator.next().getValue();
                if (!valueList.isEmpty()) {
                    return valueList.get(0)
                        .getItemValue();
                }
            }
        }
        return "";
    }

    /**
     * Expands hostName through the plugin using metricName + "_rt", then runs a fuzzy query scoped
     * to the cluster and service.
     */
    public String getMonitorRealTimeValue(int clusterId, String serviceName, String metricName, String hostName,
        List<String> packNameList) {
        List<String> metricList = new ArrayList<>();
        metricList.add(metricName + "_rt");
        List<String> hostNames = defaultMonitorPlugin.getHostNames(hostName, metricList);
        List<Map<String, List<BaseMetricInfoBean>>> monitorValue = monitorService
            .queryRealTimeFuzzyDataList(clusterId, serviceName, hostNames, metricName, packNameList);
        return getValueList(monitorValue);
    }

    /**
     * No host expansion here: hostName goes straight to the fuzzy query, and the result is reduced
     * by getValueList.
     */
    public String getMonitorRealTimeZkServerState(int clusterId, String serviceName, String metricName,
        String hostName, List<String> packNameList) {
        return getValueList(monitorService
            .queryRealTimeFuzzyDataList(clusterId, serviceName, hostName, metricName, packNameList));
    }

    /**
     * Queries by exact host name through queryRealTimeDataByHostName instead of a fuzzy lookup,
     * then takes the first value as getValueList does.
     */
    public String getMonitorRealTimeSubMetric(int clusterId, String serviceName, String metricName,
        String hostName, List<String> packNameList) {
        List<String> metricList = new ArrayList<>();
        metricList.add(metricName + "_rt");
        List<Map<String, List<BaseMetricInfoBean>>> monitorValue = monitorService
            .queryRealTimeDataByHostName(clusterId, serviceName, hostName, metricName, packNameList);
        return getValueList(monitorValue);
    }

    /**
     * The queried host name is deviceName + "_active"; for example, deviceName "ns1" becomes
     * "ns1_active". The first-value scan is written inline, and an error is logged both when the
     * result is empty and when every list in it is empty.
     */
    public String getSubMetricMonitorRealTimeValue(int clusterId, String metricName, String deviceName,
        List<String> packNameList) {
        List<String> metricList = new ArrayList<>();
        metricList.add(metricName + "_rt");
        String hostName = deviceName + "_active";
        List<Map<String, List<BaseMetricInfoBean>>> monitorValue = monitorService
            .queryRealTimeFuzzyDataList(clusterId, hostName, metricName, packNameList);
        if (CollectionUtils.isEmpty(monitorValue)) {
            LOG.error("Get monitor realTime value fail.");
            return "";
        }
        for (Map<String, List<BaseMetricInfoBean>> metricValueMap : monitorValue) {
            if (metricValueMap.isEmpty()) {
                continue;
            }
            for (Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = metricValueMap.entrySet().iterator();
                it.hasNext(); ) {
                List<BaseMetricInfoBean> valueList = it.next().getValue();
                if (!valueList.isEmpty()) {
                    return valueList.get(0)
                        .getItemValue();
                }
            }
        }
        LOG.error("Get monitor realTime value fail.");
        return "";
    }

    /**
     * Goes through the MonitorPmsService singleton rather than the injected monitorService, and
     * returns the raw result without reducing it.
     */
    public List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMonitorValue(List<MetricInfo> metricInfos,
        List<String> hostNameList) {
        return MonitorPmsService.getInstance()
            .queryRealTimeBeanDataList(hostNameList, metricInfos);
    }

    /**
     * Builds titles as role(host), with no HA state. A URL is set for every instance that is not
     * STOPPED. The controller is queried before the names are checked; when the names are invalid
     * or the collection is null, an error is logged and the entry has no value.
     */
    public KeyProperty<List<LinkValue>> buildServiceWebUI(int clusterId, Client controllerClient, String title,
        String serviceName, String roleName) {
        KeyProperty<List<LinkValue>> entry = new KeyProperty<List<LinkValue>>(title, title,
            KeyPropertyValueEnum.LINK);
        List<LinkValue> linkvalues = new ArrayList<LinkValue>();
        Collection<RoleInstance> rolesInstances = controllerClient
            .getRoleInstances(clusterId, serviceName, roleName);

        if (rolesInstances != null && !ValidateUtil.isNull(serviceName, roleName)) {
            for (RoleInstance instance : rolesInstances) {
                LinkValue activeValue = new LinkValue();
                activeValue.setTitle(new StringBuilder(roleName).append("(")
                    .append(instance.getNode()
                        .getHostName())
                    .append(")")
                    .toString());
                if (instance.getOperationalStatus() != EntityState.STOPPED) {
                    activeValue.setUrl(instance.getWebUIAddress());
                }
                linkvalues.add(activeValue);
            }
            entry.setValue(linkvalues);
            return entry;
        }
        LOG.error("Summary:serviceName:{}, roleName:{}, can't get valid data.", serviceName, roleName);
        return entry;
    }

    /**
     * Reads the metric only for the first instance the controller returns, because the loop
     * returns on its first pass; it returns "" when there are no instances.
     */
    public String getRealtimeData(int clusterId, String metricName, Client controllerClient, String serviceName,
        String roleName, List<String> packNameList) {
        String realTimeValue = "";
        Collection<RoleInstance> instances = controllerClient.getRoleInstances(clusterId, serviceName, roleName);
        if (instances != null) {
            for (Iterator iterator = instances.iterator(); iterator.hasNext(); ) {
                RoleInstance instance = (RoleInstance) iterator.next();
                String hostname = instance.getNode()
                    .getHostName();
                realTimeValue = getMonitorRealTimeValue(clusterId, serviceName, metricName, hostname,
                    packNameList);
                return realTimeValue;
            }
        }
        return realTimeValue;
    }

    /**
     * True when any instance of the service has exactly this role name (case-sensitive, unlike
     * getActiveInstance); false when the collection is null or empty.
     */
    public boolean roleIsExit(int clusterId, Client controllerClient, String serviceName, String roleName) {
        boolean result = false;
        Collection<RoleInstance> roleInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        if (roleInstances != null) {
            for (RoleInstance roleInstance : roleInstances) {
                if (roleInstance.getRoleName()
                    .equals(roleName)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Lists the cluster's pack names in order and then always appends "HOST". With no cluster
     * info, the result is just ["HOST"]; with packs A and B, it is [A, B, HOST].
     */
    public List<String> getPackNameList(Client controllerClient, int clusterId) {
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        List<String> packNameList = new ArrayList<>();
        if (cluster != null) {
            for (PackInfo packInfo : cluster.getPackInfo()) {
                packNameList.add(packInfo.getName());
            }
        }
        packNameList.add("HOST");
        return packNameList;
    }
}
