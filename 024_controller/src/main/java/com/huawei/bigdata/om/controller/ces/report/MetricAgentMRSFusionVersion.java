/*
 * Collects monitoring metrics for the first cluster returned by the cluster service and sends them
 * as JSON records: a node count, per-service metrics, per-role-instance metrics and per-host
 * metrics, with optional Yarn queue and disk device breakdowns. The constructor builds the
 * IP-to-host-name map that decides which hosts and instances count, then sizes the thread pool
 * from it. start runs the phases in that order. Each phase submits tasks to the pool and waits on
 * them in batches through checkSuccess, which cancels stragglers after a configured timeout. Every
 * path ends in processMetricData, which skips data points not newer than the last time recorded in
 * MetricCache for that instance name and metric.
 */
package com.huawei.bigdata.om.controller.ces.report;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.InstanceFilterCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.api.service.NodeService;
import com.huawei.bigdata.om.controller.ces.report.cache.MetricCache;
import com.huawei.bigdata.om.controller.ces.report.constant.MetricDimensionType;
import com.huawei.bigdata.om.controller.ces.report.service.MonitorService;
import com.huawei.bigdata.om.controller.ces.until.ContextUtils;
import com.huawei.bigdata.om.controller.ces.until.GenUIDUtils;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricData;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Relies on the base-class members records, executors, config, clusterId and
 * metricCollectBlacklist. Only the constructor prepares the host map and the pool, and start shuts
 * the pool down at the end of its run.
 */
public class MetricAgentMRSFusionVersion extends AbstractMetricService {
    private static final Logger LOG = LoggerFactory.getLogger(MetricAgentMRSFusionVersion.class);

    /**
     * Role metrics get renamed only when both the service name and the role name equal these
     * exact, case-sensitive values.
     */
    private static final String NEED_REPLACE_METRIC_NAME_SERVICE = "Impala";

    private static final String NEED_REPLACE_METRIC_NAME_ROLE = "Impalad";

    /**
     * Metric name under which start reports the host count; it is sent with the cluster-id
     * dimensions and no unit.
     */
    private static final String CLUSTER_NODE_NUM_METRIC_NAME = "cluster_node_num";

    /**
     * Maps a full Impalad metric name to the name that is sent instead; a name missing from the
     * map is kept as it is.
     */
    private static final Map<String, String> NEED_REPLACE_METRIC_NAME = new HashMap<String, String>() {
        private static final long serialVersionUID = 3740021359232688140L;
        {
            put("impala_thrift_server_hiveserver2_http_frontend_total_connections",
                    "impala_thrift_server_hiveserver2_http_frontend_total_conns");
            put("impala_thrift_server_hiveserver2_http_frontend_connection_setup_queue_size",
                    "impala_ts_hiveserver2_http_frontend_conn_setup_queue_size");
            put("impala_thrift_server_hiveserver2_frontend_connection_setup_queue_size",
                    "impala_ts_hiveserver2_frontend_conn_setup_queue_size");
            put("impala_thrift_server_hiveserver2_http_frontend_connections_in_use",
                    "impala_thrift_server_hiveserver2_http_frontend_conns_in_use");
        }
    };

    /**
     * The key is the node address normalised by getIPFromIpAddress, and the value is the host
     * name. It is filled once in the constructor and only read afterwards. Its size is the
     * reported node count and the pool size, its keys decide which role instances are collected,
     * and its values are the hosts queried in the host phase.
     */
    public Map<String, String> hostIpNameMap = new HashMap<>();

    private ClusterService clusterService;

    private NodeService nodeService;

    private MonitorService monitorService;

    /**
     * Index 0 of getClusters; every query in this class uses its id, and an empty cluster list
     * makes the constructor throw.
     */
    private Cluster cluster;

    /**
     * 服务角色的指标定义缓存，key为 服务名#角色名
     */
    private static final Map<String, List<MetricDefinitionBean>> SERVICE_ROLE_METRIC_DEFINITION_CACHE
            = new ConcurrentHashMap<>();

    /**
     * Order matters: the map must be filled before initExecutors, which receives its size. The
     * services come from ContextUtils, so that context must be ready when the object is built.
     */
    public MetricAgentMRSFusionVersion() {
        this.clusterService = ContextUtils.getClusterResource();
        this.monitorService = ContextUtils.getMonitorService();

        ArrayList<Cluster> clusters = clusterService.getClusters();
        cluster = clusters.get(0);
        nodeService = ContextUtils.getNodeService();
        initHostIpNameMap();
        // init thread pool
        initExecutors(hostIpNameMap.size());
    }

    /**
     * Two nodes that resolve to the same IP keep only the last host name. Nodes whose address
     * cannot be resolved all land under the key "", so together they count as one entry.
     */
    private void initHostIpNameMap() {
        NodeQueryResult nodeQueryResult = nodeService.queryHostsList();
        List<Node> nodes = nodeQueryResult.getNodes();
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        // 主机IP与主机名的映射
        nodes.forEach(node -> hostIpNameMap.put(getIPFromIpAddress(node.getIpAddress()), node.getHostName()));
    }

    /**
     * CURRENT_CES_JOB_COUNT is raised for the run and lowered in finally, including on the early
     * return and on failure. With an empty host map nothing is sent. An exception from any phase
     * is logged and ends the run, skipping the later phases. Records are flushed only when
     * something is pending, and the pool is shut down at the end of every run.
     */
    @Override
    public void start() {
        try {
            CesAgentStarter.CURRENT_CES_JOB_COUNT.getAndIncrement();
            LOG.info("Start metric collect job for cluster {}", clusterId);
            if (hostIpNameMap.size() <= 0) {
                LOG.info("Cluster hostMap is empty");
                return;
            }
            processClusterNodeNumMetric();
            processServiceAndRoleMetricData();
            processClusterAndHostMetricData();
            if (!records.isEmpty()) {
                records.flush();
            }
            LOG.info("End metric collect job for cluster {}", clusterId);
        } catch (Exception e) {
            LOG.error("Process cluster {} metric failed.", clusterId, e);
        } finally {
            CesAgentStarter.CURRENT_CES_JOB_COUNT.getAndDecrement();
            executors.shutdown();
        }
    }

    /**
     * CES 内置cluster_node_num指标
     */
    public void processClusterNodeNumMetric() {
        // The count is the number of distinct resolved IPs, not the raw node list. With five nodes
        // where two fail to resolve, both share the key "", so the value sent is "4". The
        // timestamp is the current time in milliseconds.
        int clusterNodeTotal = hostIpNameMap.size();
        records.send(
                Lists.newArrayList(
                        generateMetricJsonObject(
                                MetricDimensionType.CLUSTER_ID,
                                getMetricDimensionsWithClusterId(),
                                String.valueOf(clusterNodeTotal),
                                CLUSTER_NODE_NUM_METRIC_NAME,
                                null,
                                String.valueOf(System.currentTimeMillis()))));
    }

    /**
     * Process Service and Role metric
     */
    private void processServiceAndRoleMetricData() throws IOException {
        // Only installed components take part; a null or empty result ends the phase with a
        // warning.
        Collection<Component> services = clusterService.getServicesByClusterIdAndLan(
                cluster.getId(), "");
        List<Component> installedComponents = new ArrayList<>();
        if (services != null && !services.isEmpty()) {
            installedComponents = services.stream()
                    .filter(Component::isInstalled)
                    .collect(Collectors.toList());
            LOG.info("Cluster[{}] all installed components count: {}", clusterId, installedComponents.size());
        }
        if (installedComponents.isEmpty()) {
            LOG.warn("Cluster[{}] installed component is empty.", clusterId);
            return;
        }
        // Service metrics run first: all services are submitted at once and waited on together.
        // Role metrics follow, one service at a time.
        List<Future<String>> futures = new ArrayList<>();
        List<String> metricCollectTasks = new ArrayList<>();
        for (Component service : installedComponents) {
            final String taskName =
                    MetricDimensionType.SERVICE_NAME.getDimensionName() + "_" + service.getName();
            metricCollectTasks.add(taskName);
            // The blacklist is read inside the task. The task returns its name so that
            // checkSuccess can list it as finished.
            futures.add(executors.submit(()->{
                String serviceName = service.getName();
                if (metricCollectBlacklist != null
                        && metricCollectBlacklist.getServices() != null
                        && metricCollectBlacklist.getServices().contains(serviceName)) {
                    LOG.info("The service[{}] is disabled to collect metrics with configuration, ignore.", serviceName);
                } else {
                    processServiceMetricData(serviceName);
                }
                return taskName;
            }));
        }
        // The outcome is not checked, so role collection runs even if this wait timed out and
        // cancelled some service tasks.
        checkSuccess(futures, metricCollectTasks);
        for (Component service : installedComponents) {
            String serviceName = service.getName();
            // A failure for one service, such as an unresolvable instance address, is logged, and
            // the loop moves on to the next service.
            try {
                processServiceRoleMetricData(serviceName);
                // Clearing after each service means role definitions are fetched again for every
                // service. When the call throws, the clear is skipped and the entries stay until a
                // later service succeeds.
                SERVICE_ROLE_METRIC_DEFINITION_CACHE.clear();
            } catch (Exception e) {
                LOG.error("Process service {} role metric failed, continue process other service role metric.",
                        serviceName, e);
            }
        }
    }

    /**
     * 等待一批采集任务结束，超时则取消未完成的任务
     */
    private boolean checkSuccess(List<Future<String>> futures, List<String> taskNames) {
        // Returns true with no wait for an empty batch.
        if (CollectionUtils.isEmpty(futures)) {
            return true;
        }
        // The id only ties together the log lines of one batch.
        String randomBatchId = GenUIDUtils.uuid(10);
        LOG.info("BatchTask {} Wait for all metric collect task finished. size: {}, tasks : {}",
                randomBatchId, futures.size(), Joiner.on(",").join(taskNames));
        long start = System.currentTimeMillis();
        // The deadline is measured from entry into this method and covers all polling rounds.
        long timeoutMs = this.config.getClusterMetricCollectBatchTaskTimeoutMs();
        List<String> finishedMetricCollectTasks = new ArrayList<>();
        // Polls every 10 ms. Done futures are collected, their task names recorded, and then
        // removed, until none remain or the deadline passes. For example, with a 30000 ms timeout
        // that started at time 1000, any round after 31000 cancels the rest.
        while (!futures.isEmpty()) {
            if (start + timeoutMs < System.currentTimeMillis()) {
                LOG.warn("BatchTask {} Timeout for wait {}ms for metric collect progress. closing unfinished tasks",
                        randomBatchId, timeoutMs);
                // cancel unfinished tasks
                for (Future<String> future : futures) {
                    if (!future.isDone()) {
                        // cancel(true) interrupts a running task; a task that ignores interrupts
                        // may keep running after this method returns.
                        future.cancel(true);
                    }
                }
                LOG.info("All finished metric collect tasks: {}", Joiner.on(",").join(finishedMetricCollectTasks));
                // Both lists belong to the caller, which keeps adding to them for the next batch;
                // clearing them here is what starts that batch empty.
                futures.clear();
                taskNames.clear();
                return false;
            }
            List<Future<String>> finishedTasks = new ArrayList<>();
            for (Future<String> future : futures) {
                if (future.isDone()) {
                    finishedTasks.add(future);
                    try {
                        // The future is already done, so the wait does not block. A task that
                        // threw shows up as ExecutionException, is logged, and its name is left
                        // out of the finished list.
                        finishedMetricCollectTasks.add(future.get(1000, TimeUnit.MILLISECONDS));
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        LOG.error("Get metric collect task name result failed.", e);
                    }
                }
            }
            futures.removeAll(finishedTasks);
            try {
                // An interrupt during the pause is logged, and polling goes on until the batch
                // ends or times out.
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (InterruptedException e) {
                LOG.error("Catch InterruptedException when waiting metric collect finished.", e);
            }
        }
        LOG.info("BatchTask {} All metric collect task finished in {}ms, finished tasks: {}",
                randomBatchId, System.currentTimeMillis() - start, Joiner.on(",").join(finishedMetricCollectTasks));
        futures.clear();
        taskNames.clear();
        return true;
    }

    /**
     * Collects the role instances of one service. An instance is skipped when its role is
     * blacklisted, its health is not GOOD, it has no node, or its node IP is not a key of
     * hostIpNameMap. The rest are submitted in batches of the configured size, and each batch is
     * awaited before more are added. InetAddress.getByName here may throw UnknownHostException,
     * which leaves the method and is handled per service by the caller.
     */
    private void processServiceRoleMetricData(String serviceName) throws IOException {

        InstanceQueryCondition queryCondition = new InstanceQueryCondition();
        InstanceFilterCondition filterCondition = new InstanceFilterCondition();
        queryCondition.setInstanceFilterCondition(filterCondition);
        queryCondition.setLimit(0);
        queryCondition.setOffset(0);
        InstanceQueryResult instanceQueryResult = clusterService.queryInstances(
                cluster.getId(),
                serviceName,
                queryCondition);

        // A null result or an empty instance list skips the service.
        if (instanceQueryResult == null || CollectionUtils.isEmpty(instanceQueryResult.getInstances())) {
            LOG.warn("The service {} instances is empty, skip collect metric info.", serviceName);
            return;
        }
        List<RoleInstance> roleInstances = instanceQueryResult.getInstances();
        int processedInstances = 0;
        List<Future<String>> futures = new ArrayList<>();
        List<String> metricCollectTasks = new ArrayList<>();
        for (RoleInstance roleInstance : roleInstances) {
            if (metricCollectBlacklist != null
                    && metricCollectBlacklist.getRoles() != null
                    && metricCollectBlacklist.getRoles().contains(roleInstance.getRoleName())) {
                LOG.info("The service role[{}] is disabled to collect metrics with configuration, ignore.",
                        roleInstance.getRoleName());
                continue;
            }
            if (roleInstance.getHealthStatus() != EntityHealthState.GOOD) {
                LOG.warn("The service role[{}] state[{}] is unhealthy, ignore.",
                        roleInstance.getName(), roleInstance.getHealthStatus().name());
                continue;
            }
            if (roleInstance.getNode() == null || !hostIpNameMap.containsKey(
                    InetAddress.getByName(roleInstance.getNode().getIpAddress()).getHostAddress())) {
                LOG.warn("The instance {} hostName {} can not be found in DB.",
                        roleInstance.getName(),
                        roleInstance.getNode() == null ? null : roleInstance.getNode().getHostName());
                continue;
            }
            // The task name is the role dimension, service, role and instance id joined by
            // underscores; it is only used in logs.
            final String taskName = Joiner.on("_").join(MetricDimensionType.ROLE_NAME.getDimensionName(),
                    serviceName, roleInstance.getRoleName(), roleInstance.getId());
            metricCollectTasks.add(taskName);
            // The lambda captures the current loop element, so each task works on its own
            // instance.
            futures.add(executors.submit(()->doProcessServiceRoleMetricData(serviceName, roleInstance, taskName)));
            processedInstances++;
            // Only submitted instances count. With a batch size of 50 and 120 eligible instances,
            // waits happen after the 50th and 100th submission, and the last 20 are awaited below.
            // The batch size must be positive, since zero would make the modulo throw
            // ArithmeticException.
            if (processedInstances % this.config.getClusterMetricCollectAccessManagerBatchSize() == 0) {
                checkSuccess(futures, metricCollectTasks);
            }
        }
        if (futures.size() > 0) {
            checkSuccess(futures, metricCollectTasks);
        }
    }

    /**
     * Runs in the pool. Failures inside the try are logged, and the task name is still returned so
     * the batch wait sees the task as finished. An exception from the definition lookup leaves the
     * task and is logged by checkSuccess.
     */
    private String doProcessServiceRoleMetricData(String serviceName, RoleInstance mrsInstance, String taskName) {
        // 缓存一下获取到的指标列表，只有第一台时需要获取再缓存，后面的实例直接使用缓存中的指标列表
        List<MetricDefinitionBean> metricDefinitionBeans;
        // The cache key is "service#role". Parallel tasks for the same role may both miss and
        // fetch; the later put wins.
        if (SERVICE_ROLE_METRIC_DEFINITION_CACHE.containsKey(serviceName + "#" + mrsInstance.getRoleName())) {
            metricDefinitionBeans = SERVICE_ROLE_METRIC_DEFINITION_CACHE.get(
                    serviceName + "#" + mrsInstance.getRoleName());
        } else {
            // 只获取指定role的指标
            metricDefinitionBeans = getServiceRoleMetricNames(serviceName, mrsInstance.getRoleName());
            SERVICE_ROLE_METRIC_DEFINITION_CACHE.put(serviceName + "#" + mrsInstance.getRoleName(),
                    metricDefinitionBeans);
        }
        // With no definitions there is nothing to query. An empty list is cached too, so other
        // instances of the role return at once.
        if (CollectionUtils.isEmpty(metricDefinitionBeans)) {
            return taskName;
        }
        try {
            long from = getQueryMetricTimeFrom();
            long to = getQueryMetricTimeTo();
            LOG.debug("Metric data from service role[{}] query from {} to {}",
                    mrsInstance.getRoleName(), from, to);

            // The query window comes from the base-class from and to times.
            APIMetrics roleMetrics = monitorService.getInstanceMetricData(mrsInstance, metricDefinitionBeans, from, to);

            if (roleMetrics == null
                    || roleMetrics.getMetrics() == null
                    || roleMetrics.getMetrics().size() == 0) {
                LOG.warn("Metric data from service role[{}] on host[{}] is empty.",
                        mrsInstance.getRoleName(),
                        Joiner.on(":").join(mrsInstance.getNode().getHostName(),
                                getIPFromIpAddress(mrsInstance.getNode().getIpAddress())));
                return taskName;
            }
            LOG.debug("collect service role[{}] on host[{}] metric data count: {}",
                    mrsInstance.getRoleName(),
                    Joiner.on(":").join(mrsInstance.getNode().getHostName(),
                            getIPFromIpAddress(mrsInstance.getNode().getIpAddress())),
                    roleMetrics.getMetrics().size());
            // Only Impalad instances of the Impala service are renamed. For example,
            // impala_thrift_server_hiveserver2_http_frontend_total_connections is sent as
            // impala_thrift_server_hiveserver2_http_frontend_total_conns.
            if (NEED_REPLACE_METRIC_NAME_SERVICE.equals(serviceName)
                    && NEED_REPLACE_METRIC_NAME_ROLE.equals(mrsInstance.getRoleName())) {
                for (APIMetric metric : roleMetrics.getMetrics()) {
                    metric.setName(
                            Optional.ofNullable(NEED_REPLACE_METRIC_NAME.get(metric.getName())).orElse(metric.getName()));
                }
            }
            // NODE_ID is the host name for the instance's IP with dots turned into underscores, so
            // host "h1.dc" becomes "h1_dc".
            Map<MetricDimensionType, String> dimensionNames = getMetricDimensionsWithClusterId();
            dimensionNames.put(MetricDimensionType.ROLE_NAME, mrsInstance.getRoleName());
            dimensionNames.put(MetricDimensionType.NODE_ID,
                    hostIpNameMap.get(getIPFromIpAddress(mrsInstance.getNode().getIpAddress())).replaceAll("\\.", "_"));
            // The instance name (role dimension, role name and IP joined by underscores) is part
            // of the MetricCache key in sendMetricData. Instances of the same role on one IP
            // therefore share their last-sent timestamps.
            String metricInstanceName = Joiner.on("_")
                    .join(MetricDimensionType.ROLE_NAME.getDimensionName(),
                            mrsInstance.getRoleName(), getIPFromIpAddress(mrsInstance.getNode().getIpAddress()));
            processMetricData(MetricDimensionType.ROLE_NAME, dimensionNames,
                    roleMetrics.getMetrics(), metricInstanceName);
        } catch (Exception e) {
            LOG.error(String.format("Process service role %s metric failed, ignore.", mrsInstance.getRoleName()), e);
        }
        return taskName;
    }

    /**
     * get ip from ipAddress
     */
    private String getIPFromIpAddress(String ipAddress) {
        try {
            return InetAddress.getByName(ipAddress).getHostAddress();
        } catch (UnknownHostException e) {
            LOG.error("GET ip from ipAddress error.ipAddress {}", ipAddress, e);
            return "";
        }
    }

    /**
     * 获取角色的指标定义
     */
    private List<MetricDefinitionBean> getServiceRoleMetricNames(String serviceName, String roleName) {
        List<MetricDefinitionBean> metricDefinitionBeans = new ArrayList<>();
        List<MetricDefinitionBean> metrics = monitorService.getRoleMetrics(cluster.getId(), serviceName, roleName);
        // A null or empty list from the monitor service gives a new empty list.
        if (metrics == null || metrics.size() == 0) {
            LOG.warn("Metric info from service role[{}] is empty.", roleName);
            return metricDefinitionBeans;
        }
        // Only NodeManager, DataNode and meta have a configured whitelist. Other roles, and these
        // three when the setting is empty, keep every defined metric.
        String config = getCesMetricFromConfig(roleName);
        if (StringUtils.isEmpty(config)) {
            return metrics;
        }
        // The setting is split on commas without trimming, so it must have no spaces around the
        // commas for names to match. Listed names that are not defined for the role are simply
        // absent from the result.
        List<String> finalItems = Arrays.asList(config.split(","));
        List<MetricDefinitionBean> selectedList = metrics.stream()
                .filter(
                        metric -> finalItems.contains(metric.getName()) )
                .collect(Collectors.toList());
        return selectedList;
    }

    /**
     * Role names are compared exactly; any other role gets null.
     */
    private String getCesMetricFromConfig(String roleName) {
        String config = null;
        if ("NodeManager".equals(roleName)) {
            LOG.info("Get NodeManager Metrics from configuration.");
            config = this.config.getCesMetricCollectNodeManagerMetrics();
        } else if ("DataNode".equals(roleName)) {
            LOG.info("Get DataNode Metrics from configuration.");
            config = this.config.getCesMetricCollectDatanodeMetrics();
        } else if ("meta".equals(roleName)) {
            LOG.info("Get meta Metrics from configuration.");
            config = this.config.getCesMetricCollectMetaMetrics();
        }
        return config;
    }

    /**
     * Runs inside a pool task for one service. Definitions are fetched on each call, then the data
     * for the query window; a missing definition list or an empty result ends the call. Every
     * exception is logged and swallowed, so a failure in one service does not stop another.
     */
    private void processServiceMetricData(String serviceName) {
        try {
            List<MetricDefinitionBean> metricDefinitionBeans = monitorService.getServiceMetrics(cluster.getId(), serviceName);
            long from = getQueryMetricTimeFrom();
            long to = getQueryMetricTimeTo();
            LOG.debug("Metric data from service[{}] query from {} to {}", serviceName, from, to);

            if (CollectionUtils.isEmpty(metricDefinitionBeans)) {
                return;
            }

            APIMetrics metricList = monitorService.getServiceMetricData(
                    metricDefinitionBeans, from, to);
            if (metricList == null
                    || metricList.getMetrics() == null
                    || metricList.getMetrics().size() == 0) {
                LOG.warn("Metric data from service[{}] is empty.", serviceName);
                return;
            }
            LOG.info("collect service {} metric data count: {}", serviceName, metricList.getMetrics().size());

            // SERVICE_NAME joins the cluster dimensions. The Yarn branches below either add queue
            // dimensions on copies of this map or send combined metrics with the map itself.
            Map<MetricDimensionType, String> dimensionNames = getMetricDimensionsWithClusterId();
            dimensionNames.put(MetricDimensionType.SERVICE_NAME, serviceName);
            // Yarn handling depends on the queue setting. With it on, queue metrics go out per
            // queue and are removed from the list. With it off, all-queue totals are sent, and
            // per-queue series other than "default" are dropped.
            if (serviceName.equals("Yarn")) {
                if (config.getYarnQueueDimensionEnable()) {
                    processYarnQueueMetricData(metricList, dimensionNames);
                } else {
                    generateYarnQueueCombineMetrics(metricList, dimensionNames);
                    List<APIMetric> needRemoveMetrics = new ArrayList<>();
                    for (APIMetric metric : metricList.getMetrics()) {
                        // A metric stays when its object is blank or exactly "default", so the
                        // service-level send below carries the default queue and the metrics that
                        // have no queue.
                        if (StringUtils.isNotBlank(metric.getObject()) && !metric.getObject().equals("default")) {
                            needRemoveMetrics.add(metric);
                        }
                    }
                    metricList.getMetrics().removeAll(needRemoveMetrics);
                }
            }
            // For Yarn this is the same instance name used by generateYarnQueueCombineMetrics.
            // Their cache entries stay apart because the combined names end in _all_queue.
            String metricInstanceName = Joiner.on("_")
                    .join(MetricDimensionType.SERVICE_NAME.getDimensionName(), serviceName);
            processMetricData(
                    MetricDimensionType.SERVICE_NAME, dimensionNames, metricList.getMetrics(), metricInstanceName);
        } catch (Exception e) {
            LOG.error(String.format("Process service %s metric failed, ignore.", serviceName), e);
        }
    }

    /**
     * The common totals must be built first: their sums fill yarnMetrics and supply the timestamp
     * that the percentage metrics reuse.
     */
    private void generateYarnQueueCombineMetrics(APIMetrics metricList, Map<MetricDimensionType, String> dimensionNames) {
        List<APIMetric> combineMetrics = new ArrayList<>();
        HashMap<String, String> yarnMetrics = new HashMap<>();
        String timeStamp = genYarnCommonCombineMetrics(metricList, combineMetrics, yarnMetrics);
        genYarnPercentCombineMetrics(combineMetrics, yarnMetrics, timeStamp);
        String metricInstanceName = Joiner.on("_")
                .join(MetricDimensionType.SERVICE_NAME.getDimensionName(), "Yarn");
        processMetricData(MetricDimensionType.SERVICE_NAME, dimensionNames, combineMetrics, metricInstanceName);
    }

    /**
     * For each configured name, a metric named name_all_queue with one data point is added.
     * rm_pendingpercentage is pending over submitted, so 3 pending of 12 submitted gives "0.25".
     * rm_failedpercentage is failed over failed plus running, so 1 failed and 3 running gives
     * "0.25". A zero divisor gives "0". Sums missing from yarnMetrics count as 0, so the source
     * names must be in the common list to give real values.
     */
    private void genYarnPercentCombineMetrics(List<APIMetric> combineMetrics, HashMap<String, String> yarnMetrics, String timeStamp) {
        String[] combineMetricsPercentageNames =
                config.getClusterCesMetricGenerateYarnPercentMetrics().split(",");

        for (String combineMetricsPercentageName : combineMetricsPercentageNames) {
            APIMetric combineMetric = new APIMetric();
            combineMetric.setName(combineMetricsPercentageName + "_all_queue");
            combineMetric.setUnit("");
            APIMetricData combineMetricData = new APIMetricData();
            try {
                // Any other configured name gets a data point whose value is never set.
                if (combineMetricsPercentageName.equals("rm_pendingpercentage")) {
                    if (Integer.parseInt(yarnMetrics.getOrDefault("rm_appssubmitted", "0")) != 0) {
                        combineMetricData.setValue(String.valueOf((double) Integer.parseInt(yarnMetrics.getOrDefault("rm_appspending", "0"))
                                / Integer.parseInt(yarnMetrics.getOrDefault("rm_appssubmitted", "0"))));
                    } else {
                        combineMetricData.setValue("0");
                    }

                } else if(combineMetricsPercentageName.equals("rm_failedpercentage")) {
                    if (Integer.parseInt(yarnMetrics.getOrDefault("rm_appsfailed", "0")) +
                            Integer.parseInt(yarnMetrics.getOrDefault("rm_appsrunning", "0")
                            ) != 0) {
                        combineMetricData.setValue(String.valueOf((double) Integer.parseInt(yarnMetrics.getOrDefault("rm_appsfailed", "0"))
                                / (Integer.parseInt(yarnMetrics.getOrDefault("rm_appsfailed", "0"))
                                + Integer.parseInt(yarnMetrics.getOrDefault("rm_appsrunning", "0")))));
                    } else {
                        combineMetricData.setValue("0");
                    }
                }
            } catch (Exception e) {
                // A parse failure is logged, and the metric is still added with its value unset.
                LOG.error(String.format("Generate yarn  %s metric failed, ignore.",
                        combineMetricsPercentageName), e);
            }
            // timeStamp may be null when no source metric matched in the common step.
            combineMetricData.setTimestamp(timeStamp);
            List<APIMetricData> metricData = new ArrayList<>();
            metricData.add(combineMetricData);
            combineMetric.setDatas(metricData);
            combineMetrics.add(combineMetric);
        }
    }

    /**
     * For each configured name, sums the last data point of every metric with that exact name, one
     * per queue, and adds name_all_queue with that sum. With rm_appsrunning last values of 2 for
     * default and 3 for another queue, rm_appsrunning_all_queue is "5". A name with no match gets
     * "0" and no timestamp.
     */
    private String genYarnCommonCombineMetrics(APIMetrics metricList, List<APIMetric> combineMetrics, HashMap<String, String> yarnMetrics) {
        String timeStamp = null;
        String[] combineMetricNames =
                config.getClusterCesMetricGenerateYarnMetrics().split(",");

        for (String combineMetricName : combineMetricNames) {
            APIMetric combineMetric = new APIMetric();
            combineMetric.setName(combineMetricName + "_all_queue");
            APIMetricData combineMetricData = new APIMetricData();
            int metricDataValue = 0;
            for (APIMetric eachMetric : metricList.getMetrics()) {
                if (eachMetric.getName().equals(combineMetricName) && !CollectionUtils.isEmpty(eachMetric.getDatas())) {
                    APIMetricData lastMetricData = eachMetric.getDatas().get(eachMetric.getDatas().size() - 1);
                    // Values must be integer text. Anything else throws NumberFormatException,
                    // which ends this service's collection in the handler of
                    // processServiceMetricData.
                    metricDataValue += Integer.parseInt(lastMetricData.getValue());
                    // Each match overwrites the timestamp, so the returned value comes from the
                    // last name that had any match.
                    timeStamp = lastMetricData.getTimestamp();
                    combineMetricData.setTimestamp(timeStamp);
                }
            }
            combineMetricData.setValue(String.valueOf(metricDataValue));
            combineMetric.setUnit("");
            List<APIMetricData> metricData = new ArrayList<>();
            metricData.add(combineMetricData);
            combineMetric.setDatas(metricData);
            combineMetrics.add(combineMetric);
            //to be used when calculating the percentages
            yarnMetrics.put(combineMetricName, String.valueOf(metricDataValue));
        }
        return timeStamp;
    }

    /**
     * Sends queue-scoped metrics, meaning those with a non-blank object, grouped by that object as
     * the queue name. An empty whitelist lets every queue metric through; otherwise only listed
     * names pass. Unlisted queue metrics stay in the list for the service-level send.
     */
    private void processYarnQueueMetricData(APIMetrics metricList, Map<MetricDimensionType, String> dimensionNames) {
        if (!config.getYarnQueueDimensionEnable()) {
            return;
        }

        String queueMetricsNames = config.getCesMetricCollectYarnQueueMetrics();
        List<String> queueMetricWhiteList = new ArrayList<>();
        if (StringUtils.isNotBlank(queueMetricsNames)) {
            queueMetricWhiteList.addAll(Arrays.asList(queueMetricsNames.split(",")));
        }

        List<APIMetric> queueMetrics = metricList.getMetrics().stream()
                .filter(metric -> StringUtils.isNotBlank(metric.getObject())
                && (CollectionUtils.isEmpty(queueMetricWhiteList) || queueMetricWhiteList.contains(metric.getName())))
                .collect(Collectors.toList());
        // Each queue gets its own copy of the dimensions and the instance name "Yarn", queue
        // dimension name and queue joined by underscores, which keeps its MetricCache keys apart
        // from other queues.
        queueMetrics.stream().collect(Collectors.groupingBy(APIMetric::getObject)).forEach((queue, metrics) -> {
            // need to clone, and cannot change the origin
            Map<MetricDimensionType, String> queueDimensionNames = new HashMap<>(dimensionNames);
            queueDimensionNames.put(MetricDimensionType.QUEUE_NAME, queue);
            String metricInstanceName = Joiner.on("_")
                    .join("Yarn", MetricDimensionType.QUEUE_NAME.getDimensionName(), queue);
            processMetricData(MetricDimensionType.QUEUE_NAME, queueDimensionNames, metrics, metricInstanceName);
        });
        // Removing the sent queue metrics keeps the caller from sending them a second time under
        // the service dimension.
        metricList.getMetrics().removeAll(queueMetrics);
    }

    /**
     * Host definitions are loaded once and shared by every host task; an empty list skips the
     * phase. One task per map entry queries data by host name, sends it under NODE_ID, then passes
     * the same list to the disk breakdown. Waiting is batched as in the role phase, with the same
     * rule that the batch size must be positive.
     */
    private void processClusterAndHostMetricData() {
        List<MetricDefinitionBean> metricDefinitionBeans = getHostMetricNames();
        if (CollectionUtils.isEmpty(metricDefinitionBeans)) {
            return;
        }
        int processedInstances = 0;
        List<Future<String>> futures = new ArrayList<>();
        List<String> metricCollectTasks = new ArrayList<>();
        for (Map.Entry<String, String> entry : hostIpNameMap.entrySet()) {
            // The task name is added here on the loop thread, and built the same way inside the
            // task for its return value.
            metricCollectTasks.add(MetricDimensionType.NODE_ID.getDimensionName() + "_" + entry.getValue());
            futures.add(executors.submit(() -> {
                String fiHostName = entry.getValue();
                String taskName = MetricDimensionType.NODE_ID.getDimensionName() + "_" + fiHostName;
                // 获取该主机的监控指标
                APIMetrics hostMetricList = null;
                try {
                    long from = getQueryMetricTimeFrom();
                    long to = getQueryMetricTimeTo();
                    LOG.debug("Get cluster host metric data query from {} to {}", from, to);
                    // A failed query is logged and treated as empty data.
                    hostMetricList = monitorService.getHostMetricData(fiHostName, metricDefinitionBeans, from, to);
                } catch (Exception e) {
                    LOG.error("Get cluster host metric data failed.", e);
                }
                if (hostMetricList == null
                        || hostMetricList.getMetrics() == null
                        || hostMetricList.getMetrics().size() == 0) {
                    LOG.info("Metric data from host[{}] is empty", fiHostName);
                    return taskName;
                }

                LOG.info("collect host metric data count: {}", hostMetricList.getMetrics().size());
                Map<MetricDimensionType, String> dimensionNames = getMetricDimensionsWithClusterId();
                // Dots become underscores only in the dimension value; the instance name below
                // keeps the raw host name.
                dimensionNames.put(MetricDimensionType.NODE_ID,
                        fiHostName.replaceAll("\\.", "_"));
                String metricInstanceName = Joiner.on("_")
                        .join(MetricDimensionType.NODE_ID.getDimensionName(), fiHostName);
                processMetricData(MetricDimensionType.NODE_ID, dimensionNames,
                        hostMetricList.getMetrics(), metricInstanceName);

                // Host metrics with an object were already sent above under NODE_ID; the disk
                // breakdown sends the selected ones again under DEVICE_NAME.
                processDiskDeviceMetricData(hostMetricList, dimensionNames, fiHostName);
                return taskName;
            }));
            processedInstances++;
            if (processedInstances % this.config.getClusterMetricCollectAccessManagerBatchSize() == 0) {
                checkSuccess(futures, metricCollectTasks);
            }
        }
        if (futures.size() > 0) {
            checkSuccess(futures, metricCollectTasks);
        }
    }

    /**
     * Works like the Yarn queue case, but leaves the list unchanged. Metrics with a non-blank
     * object, filtered by the optional whitelist, are grouped by object as the device name. Each
     * group gets a copy of the dimensions and an instance name of device dimension, device and
     * host joined by underscores, so the same device name on two hosts keeps separate cache
     * entries.
     */
    private void processDiskDeviceMetricData(APIMetrics metricList, Map<MetricDimensionType, String> dimensionNames, String fiHostName) {
        if (!this.config.getDiskDeviceDimensionEnable()) {
            return;
        }
        String deviceMetrics = this.config.getCesMetricCollectDiskDeviceMetrics();
        List<String> deviceMetricList = new ArrayList<>();
        if (StringUtils.isNotBlank(deviceMetrics)) {
            deviceMetricList.addAll(Arrays.asList(deviceMetrics.split(",")));
        }

        metricList.getMetrics().stream().filter(metric -> StringUtils.isNotBlank(metric.getObject())
                && (CollectionUtils.isEmpty(deviceMetricList) || deviceMetricList.contains(metric.getName())))
                .collect(Collectors.groupingBy(APIMetric::getObject)).forEach((deviceName, metrics) -> {
            // need to clone, and cannot change the origin
            Map<MetricDimensionType, String> deviceDimensionNames = new HashMap<>(dimensionNames);
            deviceDimensionNames.put(MetricDimensionType.DEVICE_NAME, deviceName);
            String metricInstanceName = Joiner.on("_")
                    .join(MetricDimensionType.DEVICE_NAME.getDimensionName(), deviceName, fiHostName);
            processMetricData(MetricDimensionType.DEVICE_NAME, deviceDimensionNames, metrics, metricInstanceName);
        });
    }

    /**
     * Returns an empty list when the lookup fails or finds nothing. The host whitelist is trimmed
     * after splitting, so "a, b" selects both a and b.
     */
    private List<MetricDefinitionBean> getHostMetricNames() {
        List<MetricDefinitionBean> hostsMetrics = null;
        try {
            hostsMetrics = monitorService.getHostsMetrics();
        } catch (Exception e) {
            LOG.error("Get cluster host metric info failed.", e);
        }
        if (hostsMetrics == null || hostsMetrics.size() == 0) {
            LOG.warn("Host metric info is empty.");
            return new ArrayList<>();
        }
        if (StringUtils.isBlank(config.getCesMetricCollectHostMetrics())) {
            return hostsMetrics;
        }
        List<String> hostMetricNames = Stream.of(config.getCesMetricCollectHostMetrics().split(","))
                .map(String::trim).collect(Collectors.toList());
        return hostsMetrics.stream().filter(x -> hostMetricNames.contains(x.getName())).collect(Collectors.toList());
    }

    /**
     * Appends the unsent points of every metric to one list and sends it with a single
     * records.send, even when nothing was added. num counts the added points across all metrics
     * for the debug line. Metrics with no data points are skipped. It is called from pool tasks,
     * so several calls can run at once.
     */
    private void processMetricData(MetricDimensionType dimensionType, Map<MetricDimensionType, String> dimensionNames,
            List<APIMetric> metricList, String metricInstanceName) {
        LOG.debug("Process dimension[{}] metric data, dimensionNames: {}, instanceName {}",
                dimensionType.name(), JSONObject.toJSONString(dimensionNames), metricInstanceName);
        List<JSONObject> metricObjects = new ArrayList<>();
        AtomicInteger num = new AtomicInteger();
        for (APIMetric metric : metricList) {
            String metricName = metric.getName();
            List<APIMetricData> datas = metric.getDatas();
            if (datas.size() <= 0) {
                continue;
            }
            sendMetricData(dimensionType, dimensionNames,
                    metricInstanceName, metricObjects, num, datas, metricName, metric.getUnit());
        }
        records.send(metricObjects);
        LOG.debug("Collect instanceName[{}] dimension[{}] metrics data count: {}",
                metricInstanceName, dimensionType.getDimensionName(), num.intValue());
    }

    /**
     * Skips every point whose collect time is not after the time cached for this instance name and
     * metric name, then caches the newest time sent. With a cached 1000 and points at collect
     * times 900, 1000 and 1100, only 1100 is added and the cache becomes "1100". The cached string
     * is the long written here and is read back through getCollectTime. Nothing is cached when no
     * point passes or when every passing time is 0 or less.
     */
    private void sendMetricData(MetricDimensionType dimensionType, Map<MetricDimensionType,
            String> dimensionNames, String metricInstanceName,
                                List<JSONObject> metricObjects, AtomicInteger num, List<APIMetricData> datas,
                                String metricName, String unit) {
        String nearlyCollectTime = MetricCache.getMetricCollectTimestamp(metricInstanceName, metricName);
        long maxCollectTime = 0L;
        for (APIMetricData data : datas) {
            // 发送过的指标不再发送
            long collectTime = getCollectTime(data.getTimestamp());
            if (!StringUtils.isBlank(nearlyCollectTime)
                    && collectTime <= getCollectTime(nearlyCollectTime)) {
                continue;
            }
            num.getAndIncrement();
            String node = data.getHost();
            String value = data.getValue();
            // For host metrics, a point with a blank host is filed under the CLUSTER_ID dimension
            // type, using the same dimension map.
            if (dimensionType == MetricDimensionType.NODE_ID && StringUtils.isBlank(node)) {
                metricObjects.add(
                        generateMetricJsonObject(
                                MetricDimensionType.CLUSTER_ID, dimensionNames, value, metricName, unit,
                                data.getTimestamp()));
            } else {
                metricObjects.add(
                        generateMetricJsonObject(dimensionType, dimensionNames, value, metricName,
                                unit, data.getTimestamp()));
            }
            if (collectTime > maxCollectTime) {
                maxCollectTime = collectTime;
            }
        }
        if (maxCollectTime > 0) {
            MetricCache.putMetricCollectTimestamp(metricInstanceName, metricName, String.valueOf(maxCollectTime));
        }
    }

}
