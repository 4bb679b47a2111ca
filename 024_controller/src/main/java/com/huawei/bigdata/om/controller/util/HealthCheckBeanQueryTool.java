/*
 * Gathers the newest monitoring value of each health-check metric on each chosen host, so that a
 * health check can read them. Each constructor picks the nodes and metrics, then constructInfo
 * builds two maps keyed by host name: one holds a HealthCheckBean per metric and the other holds a
 * CheckStatus per metric. It also prepares a thread that runs this object. start loads the
 * uncleared alarms and launches that thread; run then polls history data once a minute, writes the
 * newest sample per node into the matching bean and marks that metric as ended. Callers poll
 * hostMetricCheckEnd or allhostMetricCheckEnd, read the beans, the alarms and copies of the raw
 * result, and call stop to end the loop.
 */
package com.huawei.bigdata.om.controller.util;

import com.google.common.collect.Sets;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.model.OmAlarmModel;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckConfigReader;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.PMAdapterFactory;
import com.huawei.bigdata.om.controller.pm.query.MonitorQueryService;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.common.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthCheckBeanQueryTool implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckBeanQueryTool.class);

    /**
     * Milliseconds: 5 × 1000 = 5000, that is five seconds.
     */
    public static final long SEND_REQUEST_CHECK_INTERVAL = 5 * 1000;

    public static final int SEND_REQUEST_CHECK_COUNT = 120;

    // 判断是否下发命令的
    private static final String ADD_CMD_METRICS = "addcmd";

    private static final String REMOVE_CMD_METRICS = "removecmd";

    /**
     * CheckItemKey和CheckItemEntity的映射
     */
    private Map<String, ConcurrentHashMap<String, HealthCheckBean>> allHostCheckBeans;

    /**
     * WAIT_QUERY_METRIC is set at construction for hosts that are not BAD, QUERY_METRIC_END once
     * updateMetric has written a value, and NO_NEED_QUERY_METRIC for BAD hosts; hostMetricCheckEnd
     * treats both non-waiting states as finished.
     */
    public enum CheckStatus {
        WAIT_QUERY_METRIC, QUERY_METRIC_END, NO_NEED_QUERY_METRIC
    }

    ;

    // 每个Host每个metric 是否还需要继续从PMS查询
    private Map<String, ConcurrentHashMap<String, CheckStatus>> checkStatus;
    // 要检测的metric项
    private Set<String> checkMetricNames;

    // 保存了更新过的metric，每个metric只保存了每个host下的最新记录。
    private volatile Map<String, List<BaseMetricInfoBean>> srcPmsResult;

    // ip与主机名的映射
    private Map<String, String> ipHostNames;
    /**
     * Host IP to host name, grouped by the node's cluster id; constructInfo fills it together with
     * ipHostNames.
     */
    private Map<Integer, Map<String, String>> clusterIpHostNames;

    private Thread queryPmsThread;

    /**
     * Volatile so that the write in stop, made from another thread, is seen by run; the loop reads
     * it only at the top of each pass, so a stop during the 60-second sleep takes effect when that
     * sleep ends.
     */
    private volatile boolean isStop = false;

    /**
     * Wall-clock milliseconds taken in start just before the polling thread is launched.
     */
    private long metricCollectStartTime;

    private ClusterResource clusterResource;

    private NodeResource nodeResource;

    private MonitorQueryService monitorQueryService;

    private AlarmsCollector alarmsCollector;

    /**
     * Uncleared alarms keyed by getMoc() concatenated with getSource(); getUnclearAlarm fills it
     * and getMocTypeAlarm reads it.
     */
    private Map<String, List<OmAlarmModel>> alarms;

    /**
     * Set to false when the alarm query throws or returns null; getMocTypeAlarm then returns null,
     * so callers can tell an unknown state from an empty alarm list.
     */
    private boolean queryAlarmSuccess;

    /**
     * Names of metrics whose collect service is "Host"; getCopySrcPmsResult leaves these out.
     */
    private Set<String> hostMetrics;

    /**
     * Checks every managed node against the metrics of every cluster that
     * getHealthCheckMetric(clusters) finds.
     */
    public HealthCheckBeanQueryTool(Clusters clusters, MonitorQueryService monitorQueryService,
        ClusterResource clusterResource, AlarmsCollector alarmsCollector) {
        allHostCheckBeans = new ConcurrentHashMap<>();
        checkStatus = new ConcurrentHashMap<>();
        checkMetricNames = Sets.newConcurrentHashSet();
        srcPmsResult = new HashMap<>();
        ipHostNames = new ConcurrentHashMap<>();
        clusterIpHostNames = new ConcurrentHashMap<>();
        alarms = new ConcurrentHashMap<>();
        queryAlarmSuccess = true;
        hostMetrics = Sets.newConcurrentHashSet();
        // host 健康检查，监控数据不需要集群和服务的
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<ManagedNode> nodes = new ArrayList<>(managedNodes);
        Collection<Metric> metrics = getHealthCheckMetric(clusters);
        constructInfo(metrics, nodes, monitorQueryService, clusterResource);
        this.alarmsCollector = alarmsCollector;
    }

    public HealthCheckBeanQueryTool(Clusters clusters, int clusterId, MonitorQueryService monitorQueryService,
        ClusterResource clusterResource, AlarmsCollector alarmsCollector) {
        allHostCheckBeans = new ConcurrentHashMap<>();
        checkStatus = new ConcurrentHashMap<>();
        checkMetricNames = Sets.newConcurrentHashSet();
        srcPmsResult = new HashMap<>();
        ipHostNames = new ConcurrentHashMap<>();
        clusterIpHostNames = new ConcurrentHashMap<>();
        alarms = new ConcurrentHashMap<>();
        queryAlarmSuccess = true;
        hostMetrics = Sets.newConcurrentHashSet();
        Collection<ManagedNode> managedNodes = new ArrayList<>();
        // -1 selects the OMS nodes, and any other id selects the nodes allocated to that cluster;
        // if the lookup yields nothing, the list stays empty and start later returns false.
        if (clusterId == -1) {
            List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
            if (null != omsNodes && !omsNodes.isEmpty()) {
                managedNodes = omsNodes;
            } else {
                LOG.error("The omsNodes is null or empty");
            }
        } else {
            // 查询指定集群时，只监听集群主机的数据。
            ClusterHandle handler = clusters.getClusterHandleById(clusterId);
            if (handler != null) {
                managedNodes = handler.getAllocatedNodes();
            } else {
                LOG.error("The cluster handle of cluster {} is null", clusterId);
            }
        }
        List<ManagedNode> nodes = new ArrayList<>(managedNodes);
        // For id 0 or -1 getHealthCheckService yields only "Host", so only host-level metrics are
        // checked.
        Collection<Metric> metrics = getHealthCheckMetric(clusters, clusterId);
        constructInfo(metrics, nodes, monitorQueryService, clusterResource);
        this.alarmsCollector = alarmsCollector;
    }

    public HealthCheckBeanQueryTool(Clusters clusters, int clusterId, Set<String> hosts,
        MonitorQueryService monitorQueryService, ClusterResource clusterResource, AlarmsCollector alarmsCollector) {
        allHostCheckBeans = new ConcurrentHashMap<>();
        checkStatus = new ConcurrentHashMap<>();
        checkMetricNames = Sets.newConcurrentHashSet();
        srcPmsResult = new HashMap<>();
        ipHostNames = new ConcurrentHashMap<>();
        clusterIpHostNames = new ConcurrentHashMap<>();
        alarms = new ConcurrentHashMap<>();
        queryAlarmSuccess = true;
        hostMetrics = Sets.newConcurrentHashSet();
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<ManagedNode> nodes = new ArrayList<>();
        // Keeps only nodes whose IP appears in hosts; IPs in hosts that match no managed node are
        // ignored.
        for (ManagedNode node : managedNodes) {
            if (hosts.contains(node.getHostIP())) {
                nodes.add(node);
            }
        }
        Collection<Metric> metrics = getHealthCheckMetric(clusters, clusterId);
        constructInfo(metrics, nodes, monitorQueryService, clusterResource);
        this.alarmsCollector = alarmsCollector;
    }

    /**
     * 只检查指定主机上的指定指标
     */
    public HealthCheckBeanQueryTool(Collection<Metric> metrics, List<ManagedNode> hosts,
        MonitorQueryService monitorQueryService, ClusterResource clusterResource, AlarmsCollector alarmsCollector) {
        allHostCheckBeans = new ConcurrentHashMap<>();
        checkStatus = new ConcurrentHashMap<>();
        checkMetricNames = Sets.newConcurrentHashSet();
        srcPmsResult = new HashMap<>();
        ipHostNames = new ConcurrentHashMap<>();
        clusterIpHostNames = new ConcurrentHashMap<>();
        alarms = new ConcurrentHashMap<>();
        queryAlarmSuccess = true;
        hostMetrics = Sets.newConcurrentHashSet();
        LOG.info("To check {} host {} metric", hosts.size(), metrics.size());
        constructInfo(metrics, hosts, monitorQueryService, clusterResource);
        this.alarmsCollector = alarmsCollector;
    }

    /**
     * Stores the two services, records the metric names, then gives each host its own fresh bean
     * per metric so that one host's values never overwrite another's. Because both per-host maps
     * are keyed by host name, a later node with the same name replaces an earlier one, and a
     * repeated metric name keeps only its last bean.
     */
    private void constructInfo(Collection<Metric> metrics, List<ManagedNode> hosts,
        MonitorQueryService monitorQueryService, ClusterResource clusterResource) {
        this.clusterResource = clusterResource;
        this.monitorQueryService = monitorQueryService;
        // 添加要检查的metric name
        for (Metric m : metrics) {
            checkMetricNames.add(m.getName());
            if (m.getCollectService().equals("Host")) {
                hostMetrics.add(m.getName());
            }
        }
        for (ManagedNode node : hosts) {
            ConcurrentHashMap<String, HealthCheckBean> beans = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, CheckStatus> status = new ConcurrentHashMap<>();
            for (Metric m : metrics) {
                HealthCheckBean bean = createMetricHealthCheckBean(m);
                beans.put(m.getName(), bean);
                //如果主机状态为bad，则不需要下发给PMS查询
                if (node.getNodeStatus() != null && node.getNodeStatus().equals(NodeStatus.BAD)) {
                    LOG.info("Host {} is bad, no need to check", node);
                    status.put(m.getName(), CheckStatus.NO_NEED_QUERY_METRIC);
                    continue;
                }
                status.put(m.getName(), CheckStatus.WAIT_QUERY_METRIC);
            }
            ipHostNames.put(node.getHostIP(), node.getHostName());
            int clusterId = node.getClusterId();
            // The per-cluster map is created the first time a node of that cluster is seen.
            if (!clusterIpHostNames.containsKey(clusterId)) {
                clusterIpHostNames.put(clusterId, new HashMap<String, String>());
            }
            clusterIpHostNames.get(clusterId).put(node.getHostIP(), node.getHostName());
            // The key must match what parseHostNameFromObjName derives from the PMS node string,
            // or updateMetric will not find the host.
            allHostCheckBeans.put(node.getHostName(), beans);
            checkStatus.put(node.getHostName(), status);
        }
        // The thread is only created here; start launches it, and a Thread can be started once, so
        // a second start on the same instance throws IllegalThreadStateException.
        queryPmsThread = new Thread(this);
        queryPmsThread.setName("check_pms");
    }

    /**
     * A failed alarm query does not stop the start; it only sets queryAlarmSuccess to false.
     * Returns false without starting the thread when no host was set up, and true once polling has
     * begun.
     */
    public boolean start() {
        LOG.info("HealthCheckBeanQueryTool start.");
        try {
            getUnclearAlarm();
        } catch (Exception e) {
            queryAlarmSuccess = false;
            LOG.error("Get all unclear alarm failed ", e);
        }
        if (allHostCheckBeans.isEmpty()) {
            LOG.error("Host list is empty.");
            return false;
        }
        metricCollectStartTime = System.currentTimeMillis();

        queryPmsThread.start();
        return true;
    }

    /**
     * Only raises the flag; the empty-host check merely logs, and nothing waits for the thread to
     * finish.
     */
    public void stop() {
        LOG.info("Stop pms check thread");
        this.isStop = true;
        if (allHostCheckBeans.isEmpty()) {
            LOG.error("Host list is empty");
            return;
        }
    }

    /**
     * A null result from the collector counts as a failure. Otherwise each alarm is appended to
     * the list under its MOC-plus-source key, and the list is created on the first hit.
     */
    private void getUnclearAlarm() {
        List<OmAlarmModel> srcAlarms = alarmsCollector.getAllUnclearedAlarms();
        if (srcAlarms == null) {
            queryAlarmSuccess = false;
            return;
        }
        queryAlarmSuccess = true;
        for (OmAlarmModel alarm : srcAlarms) {
            List<OmAlarmModel> list = alarms.get(alarm.getMoc() + alarm.getSource());
            if (list == null) {
                list = new LinkedList<>();
                alarms.put(alarm.getMoc() + alarm.getSource(), list);
            }
            list.add(alarm);
        }
    }

    @Override
    public void run() {
        try {
            LOG.info("Check pms thread start");
            // The first host's bean map serves as the template of what to query, since
            // constructInfo gives every host the same metric names; it is null only when there are
            // no hosts.
            ConcurrentHashMap<String, HealthCheckBean> metrics = getCheckMetrics();
            if (metrics == null) {
                return;
            }
            List<HealthCheckBean> tmp = new LinkedList<>(metrics.values());
            // The metrics are sorted into query types once, before the loop, so every poll asks
            // for the same set.
            Map<MonitorQueryMetricType, List<String>> queryMetricNameMap = HealthCheckUtil.getMetricSortMap(tmp);
            LOG.debug("The queryMetricNameMap is {} ", queryMetricNameMap);
            while (!isStop) {
                // 从PMS查询数据
                Map<String, List<BaseMetricInfoBean>> monitorDataList = monitorQueryService
                    .getHistoryData(queryMetricNameMap, "", "");
                LOG.debug("The  monitorDataList is {} ", monitorDataList);
                // 更新原结果
                srcPmsResult = monitorDataList;
                // Counts every node group handed to updateMetric, whether or not it returned true.
                int updateCount = 0;
                for (Map.Entry<String, List<BaseMetricInfoBean>> dataEntry : monitorDataList.entrySet()) {
                    String metricName = dataEntry.getKey();
                    if (CollectionUtils.isEmpty(dataEntry.getValue())) {
                        continue;
                    }
                    // 按节点分组同一个metric数据
                    Map<String, List<BaseMetricInfoBean>> baseMetricMap = dataEntry.getValue().stream()
                        .collect(Collectors.groupingBy(baseMetricInfoBean -> baseMetricInfoBean.getNode()));
                    // 按时间排序，取出最新数据更新
                    for (List<BaseMetricInfoBean> infoBeanList : baseMetricMap.values()) {
                        if (CollectionUtils.isEmpty(infoBeanList)) {
                            continue;
                        }
                        // 降序
                        Collections.sort(infoBeanList,
                            (infoBean1, infoBean2) -> infoBean2.getTime().compareTo(infoBean1.getTime()));
                        // After the descending sort, index 0 is the newest sample; for example,
                        // samples with times 100 and 160 leave the one at 160.
                        String objName = infoBeanList.get(0).getNode();
                        updateMetric(objName, metricName, infoBeanList.get(0));
                        updateCount++;
                    }
                }
                LOG.info("Query pms update get {}", updateCount);
                try {
                    // 60000 ms, so each poll is one minute after the end of the last one.
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    // 抛出异常，停止检查线程
                    LOG.warn("Check thread interrupt by exception, stop query", e);
                    // Raising the flag too leaves the state consistent, so isStop reads as stopped
                    // after an interrupt.
                    isStop = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any other exception ends the thread for good; run does not retry.
            LOG.error("Query pms failed ", e);
        }
    }

    /**
     * Returns false, changing nothing, when the value or node is empty, when the host is unknown,
     * or when the metric is not tracked for that host. On success it overwrites the bean with the
     * newest value and the raw node string.
     */
    private boolean updateMetric(String objName, String metricName, BaseMetricInfoBean value) {
        // 过滤数据
        if (StringUtils.isEmpty(value.getItemValue()) || StringUtils.isEmpty(value.getNode())) {
            return false;
        }
        String host = parseHostNameFromObjName(objName);
        ConcurrentHashMap<String, HealthCheckBean> metricBeans = allHostCheckBeans.get(host);
        if (metricBeans == null) {
            return false;
        }else{
            LOG.debug("ObjName is {}, metricName is {}, metricBeans is {}", objName, metricName, metricBeans);
        }
        HealthCheckBean bean = metricBeans.get(metricName);
        if (bean == null) {
            return false;
        }
        if(value.getItemValue() == null){
            return false;
        }

        bean.setCheckItemValue(value.getItemValue());
        bean.setHostName(value.getNode());
        LOG.debug("update host :{} ,metric :{} ,value:{}, node:{}", host, metricName, value.getItemValue(),value.getNode());
        LOG.debug("checkStatus is {}",checkStatus);
        ConcurrentHashMap<String, CheckStatus> status = checkStatus.get(host);
        if (status != null) {
            CheckStatus metricStatus = status.get(metricName);
            if (metricStatus != null) {
                // The status moves to QUERY_METRIC_END only if the metric was already tracked, and
                // this also replaces NO_NEED_QUERY_METRIC when a BAD host does report data.
                status.put(metricName, CheckStatus.QUERY_METRIC_END);
            }
        }
        return true;
    }

    private String parseHostNameFromObjName(String objName) {
        String[] splitArray = StringUtils.splitByWholeSeparator(objName, "@m@");
        String tmpHostName = splitArray[0];
        tmpHostName = StringUtils.removeEnd(tmpHostName, "_standby");
        return StringUtils.removeEnd(tmpHostName, "_active");
    }

    /**
     * Returns the bean map of whichever host the iterator yields first, or null when there are no
     * hosts.
     */
    private ConcurrentHashMap<String, HealthCheckBean> getCheckMetrics() {
        ConcurrentHashMap<String, HealthCheckBean> metrics = null;
        Iterator iterator = allHostCheckBeans.entrySet().iterator();
        if (iterator.hasNext()) {
            Entry<String, ConcurrentHashMap<String, HealthCheckBean>> entry
                = (Entry<String, ConcurrentHashMap<String, HealthCheckBean>>)iterator.next();
            metrics = entry.getValue();
        }
        return metrics;
    }

    protected ControllerMaintenanceRequest createControllerMTRequest(String cmd, int clusterId, Set<String> ips) {
        ControllerMaintenanceRequest request = new ControllerMaintenanceRequest();
        request.setClusterId(clusterId);
        request.setInstanceIdList(new LinkedList<>(ips));

        Set<String> originalMetricSet = new HashSet<>();
        originalMetricSet.addAll(checkMetricNames);
        Set<String> metricSet = PMAdapterFactory.reconstructMetric(originalMetricSet);
        List<String> cmdArgs = new ArrayList<>(metricSet);
        cmdArgs.add(cmd);
        String command = String.format(Locale.ENGLISH, "%s%s", "HEALTH_CHECK:", StringUtils.join(cmdArgs, "@m@"));
        request.setOperationCmd(command);
        return request;
    }

    /**
     * 根据条件创建一个HealthCheckBean
     *
     * @param metric 指标
     */
    private HealthCheckBean createMetricHealthCheckBean(Metric metric) {
        HealthCheckBean healthCheckBean = new HealthCheckBean();
        healthCheckBean.setCheckItemKey(metric.getName());
        String metircDescription = HealthCheckConfigReader.getInstance().getMetricDescription(metric.getName());
        healthCheckBean.setCheckDescription(metircDescription);
        healthCheckBean.setCheckItemDeviceName(metric.getObjTreeTableName());
        healthCheckBean.setCheckItemThreshold(metric.getBaseline());
        healthCheckBean.setHealthCheckType(metric.getHealthCheckType());
        healthCheckBean.setThresholdCompareMethod(metric.getCompareType());
        healthCheckBean.setUnit(metric.getUnit());
        healthCheckBean.setCheckItemValueType(metric.getDataType());
        healthCheckBean.setCollectRole(metric.getCollectRole());
        return healthCheckBean;
    }

    /**
     * Returns the internal map itself, so the caller sees live updates from run, and any change
     * the caller makes alters what this tool tracks.
     */
    public Map<String, ConcurrentHashMap<String, HealthCheckBean>> getAllHostCheckBeans() {
        return allHostCheckBeans;
    }

    /**
     * Returns a new map that holds the same bean objects, so the values keep changing as run
     * updates them; an unknown host gives an empty map.
     */
    public Map<String, HealthCheckBean> getHostCheckBeans(String hostName){
        ConcurrentHashMap<String, HealthCheckBean> result = allHostCheckBeans.get(hostName);
        if(result != null){
            return new HashMap<>(result);
        }else{
            return new HashMap<>();
        }
    }


    /**
     * Reads the map stored by the latest poll, leaves out host-level metrics and copies each
     * sample with copyPmsBean, so callers cannot change the stored data. Before the first poll the
     * map is empty, so the result is empty.
     */
    public Map<String, List<BaseMetricInfoBean>> getCopySrcPmsResult() {
        Map<String, List<BaseMetricInfoBean>> result = new HashMap<>();
        for (Entry<String, List<BaseMetricInfoBean>> entry : srcPmsResult.entrySet()) {
            String metricName = entry.getKey();
            if (hostMetrics.contains(metricName)) {
                continue;
            }
            List<BaseMetricInfoBean> values = new LinkedList<>();
            for (BaseMetricInfoBean bean : entry.getValue()) {
                values.add(copyPmsBean(bean));
            }
            result.put(metricName, values);
        }
        return result;
    }

    /**
     * True only when every given name is tracked for the host and is no longer WAIT_QUERY_METRIC.
     * Untracked names are not counted; for example names a and b, where a has ended and b is
     * unknown, give 1 ≠ 2, so false. An empty set gives true. host must be one set up at
     * construction, because an unknown host's status map is null.
     */
    public boolean hostMetricCheckEnd(String host, Set<String> metricNames) {
        ConcurrentHashMap<String, CheckStatus> metricStatus = checkStatus.get(host);
        int queryEndCount = 0;
        for (String metricName : metricNames) {
            if (metricStatus.containsKey(metricName)) {
                CheckStatus status = metricStatus.get(metricName);
                if (status == CheckStatus.WAIT_QUERY_METRIC) {
                    LOG.debug("Waitting host {} metric {} end", host, metricName);
                } else {
                    queryEndCount++;
                }
            }
        }
        if (metricNames.size() == queryEndCount) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first host that is not finished; with no hosts the result is true.
     */
    public boolean allhostMetricCheckEnd(Set<String> metricName) {
        boolean isCheckEnd = true;
        for (String host : allHostCheckBeans.keySet()) {
            if (!hostMetricCheckEnd(host, metricName)) {
                isCheckEnd = false;
                break;
            }
        }
        return isCheckEnd;
    }


    /**
     * Copies seven fields into a new bean; any other field of the result keeps its default.
     */
    public static BaseMetricInfoBean copyPmsBean(BaseMetricInfoBean bean) {
        BaseMetricInfoBean result = new BaseMetricInfoBean();
        result.setTime(bean.getTime());
        result.setNode(bean.getNode());
        result.setServiceName(bean.getServiceName());
        result.setItemValue(bean.getItemValue());
        result.setMetricKey(bean.getMetricKey());
        result.setMetricType(bean.getMetricType());
        result.setExtend1(bean.getExtend1());
        return result;
    }

    /**
     * Collects the health-check metrics of every service that getHealthCheckService names for this
     * cluster, skipping a service when the cluster has no config manager.
     */
    private Collection<Metric> getHealthCheckMetric(Clusters clusters, int clusterId) {
        List<Metric> result = new LinkedList<>();
        for (String service : getHealthCheckService(clusters, clusterId)) {
            MetricConfigManager configManager = MetricConfigManager.getInstance(clusterId);
            if (configManager == null) {
                continue;
            }
            List<Metric> metrics = configManager.getHealthCheckMetricsByService(clusterId, service);
            result.addAll(metrics);
            LOG.info("Metric send service:{} ,metrics :{}.", service, metrics);
        }
        return result;
    }

    /**
     * Does the same for every cluster, so a metric name can come from several clusters, and
     * constructInfo then keeps only the last bean for that name.
     */
    private Collection<Metric> getHealthCheckMetric(Clusters clusters) {
        List<Metric> result = new LinkedList<>();
        for (ClusterHandle cluster : clusters.getClusters()) {
            int clusterId = cluster.getClusterInfo().getId();
            for (String service : getHealthCheckService(clusters, clusterId)) {
                MetricConfigManager configManager = MetricConfigManager.getInstance(clusterId);
                if (configManager == null) {
                    continue;
                }
                List<Metric> metrics = configManager.getHealthCheckMetricsByService(clusterId, service);
                result.addAll(metrics);
                LOG.info("Metric send cluster:{}, service:{} ,metrics :{}.", clusterId, service, metrics);
            }
        }
        return result;
    }

    /**
     * "Host" is included for any id; ids 0 and -1, a missing cluster handle or a null service list
     * give only that, and otherwise every service name of the cluster is added.
     */
    private Set<String> getHealthCheckService(Clusters clusters, int clusterId) {
        Set<String> services = new HashSet<>();
        // 增加host级别metric
        services.add("Host");
        if (clusterId == 0 || clusterId == -1) {
            return services;
        }
        // 添加集群服务metric
        ClusterHandle handler = clusters.getClusterHandleById(clusterId);
        if (handler == null) {
            return services;
        }
        ManagedCluster managedCluster = handler.getManagedCluster();
        List<ManagedService> tmpServices = managedCluster.getServices();
        if (tmpServices == null) {
            return services;
        }
        for (ManagedService service : tmpServices) {
            String serviceName = service.getName();
            services.add(serviceName);
        }
        return services;
    }

    /**
     * mocType must be the same MOC-plus-source concatenation used as the key. Returns null when
     * the alarm query failed, the stored list itself when it exists, or a new empty list.
     */
    public List<OmAlarmModel> getMocTypeAlarm(String mocType) {
        if (!queryAlarmSuccess) {
            return null;
        }
        List<OmAlarmModel> result = alarms.get(mocType);
        if (result != null) {
            return result;
        } else {
            return new LinkedList<>();
        }
    }
}
