/*
 * Runs as a background thread, started when the Spring bean is initialized, that pushes monitoring
 * metric, threshold alarm and meticulous monitoring configuration to agent hosts. Callers queue
 * host IPs, or the ALL_HOST_IP marker for every node, into a set guarded by a read-write lock.
 * Each round drains that set, keeps only the hosts whose node status is GOOD, and builds up to
 * three maintenance requests per cluster. The requests are sent synchronously through the cluster
 * resource, and hosts whose action did not complete are queued again, so the set works as a retry
 * queue. The meticulous command also carries per-tenant HDFS and FusionStorageHDFS catalog
 * settings, fetched over REST from the tenant service.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantCatalogs;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantCommonListResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantFolderResourceResponse;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.alarm.threshold.ThresholdAlarmConfigManager;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionStatus;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricPropertiesDispatch;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorTaskBean;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.utils.DispatchThreadUtils;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.manager.MonitorDatabaseManager;
import com.huawei.bigdata.om.controller.pm.manager.MonitorResourceManager;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.HandleProperties;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 实时处理监控告警任务线程
 */
@Service
public class RealTimeTaskDispatchThread extends Thread {
    /**
     * logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(RealTimeTaskDispatchThread.class);

    /**
     * 全量ip
     */
    public static final String ALL_HOST_IP = "ALL_HOST_IP";

    /**
     * aos url
     */
    @Value("${controller.conf.aos.url}")
    private String aosUrl;

    /**
     * hdfs资源 url
     */
    private static final String AOS_URL_OF_QUERY_HDFS_FOLDER = "http://127.0.0.1:20007/tenantxml/service/resources/folderresources";

    /**
     * all
     */
    private static final String UPDATE_ALARM_CONFIG_TYPENAME_PUSH_ALL = "all";

    /**
     * 监控租户目录
     */
    private static final String MONITOR_TENANT_CATALOG = "%s:v:%s:v:%s";

    /**
     * 监控hdfs租户
     */
    private static final String MONITOR_HDFS_TENANT_CONF = "HDFS#MONITOR_HDFS_TENANT_CONF";

    /**
     * 监控fhdfs租户
     */
    private static final String MONITOR_FHDFS_TENANT_CONF = "FusionStorageHDFS#MONITOR_FHDFS_TENANT_CONF";

    /**
     * 属性key
     */
    private static final String PROPERTY_KEY = "HDFS#report_hdfs_catalog_info";

    /**
     * 监控配置key
     */
    private static final String MONITOR_CONFIG_KEY = "hdfs.monitor.path";

    /**
     * 持久化操作工具类
     */
    @Autowired
    private PersistenceQueryHandler persistenceQueryHandler;

    /**
     * 集群资源
     */
    @Autowired
    private ClusterResource clusterResource;

    /**
     * 集群handle
     */
    @Autowired
    private Clusters clusters;

    /**
     * 阈值告警配置管理
     */
    @Autowired
    private ThresholdAlarmConfigManager alarmConfigManager;

    /**
     * 监控数据库管理
     */
    @Autowired
    private MonitorDatabaseManager monitorDatabaseManager;

    /**
     * 监控资源管理
     */
    @Autowired
    private MonitorResourceManager monitorResourceManager;

    /**
     * 锁读写
     */
    private ReadWriteLock rwSetLock = new ReentrantReadWriteLock();

    /**
     * 重复休眠时长
     */
    private long repeatSleepTime = 6 * 1000;

    /**
     * ip set
     */
    private Set<String> nodeIpSet = new HashSet<String>();

    /**
     * Controller线程启动的时候调用
     */
    @PostConstruct
    public void init() {
        // The repeat period comes from controller-private.properties and replaces the 6000 ms
        // default. It is read before start(), so the new thread uses the configured value from its
        // first sleep. The value is in milliseconds because threadSleep passes it straight to
        // Thread.sleep.
        Map<String, String> propMap = HandleProperties.readProperties("controller-private.properties");
        this.repeatSleepTime = Long.valueOf(propMap.get("controller.pm.repeat.period"));
        this.setName("RealTimeTaskDispatchThread");
        // Starting the thread here makes the dispatch loop begin once Spring has injected the
        // dependencies and run this post-construct hook.
        this.start();
    }

    /**
     * 获取ip set
     * 
     * @return Set<String>
     */
    private Set<String> getNodeIpSet() {
        // Returns a copy taken under the read lock, so callers can read its size or iterate it
        // while other threads keep adding IPs.
        Set<String> ipSet = new HashSet<String>();
        rwSetLock.readLock().lock();
        try {
            ipSet.addAll(nodeIpSet);
        }
        catch (Exception e) {
            LOG.error("{}", e);
        }
        finally {
            rwSetLock.readLock().unlock();
        }
        return ipSet;
    }

    /**
     * 设置ip set
     * 
     * @param newNodeIp String newNodeIp
     */
    public void setNodeIpSet(String newNodeIp) {
        LOG.debug("Enter setNodeIpSet, newNodeIp={}", newNodeIp);
        // The new IPs are gathered before the write lock is taken, so the cluster and OMS lookup
        // in getNodeList stays outside the critical section. ALL_HOST_IP is matched
        // case-insensitively and expands to the host IP of every node getNodeList returns; any
        // other value is queued as given.
        Set<String> newNodeIpSet = new HashSet<String>();
        if (newNodeIp.equalsIgnoreCase(ALL_HOST_IP)) {
            for (ManagedNode node : getNodeList()) {
                newNodeIpSet.add(node.getHostIP());
            }
        }
        else {
            newNodeIpSet.add(newNodeIp);
        }
        rwSetLock.writeLock().lock();
        try {
            // This only merges into the pending set, so duplicates collapse; nothing is removed
            // until clearNodeIpSet drains it.
            nodeIpSet.addAll(newNodeIpSet);
        }
        catch (Exception e) {
            LOG.error("{}", e);
        }
        finally {
            rwSetLock.writeLock().unlock();
        }
        LOG.debug("Leave setNodeIpSet, newNodeIp={}", newNodeIp);
    }

    /**
     * 添加nodeIP
     *
     * @param nodeIp String
     */
    private void addNodeIp2Set(String nodeIp) {
        LOG.debug("Enter addNodeIp2Set, nodeIp={}", nodeIp);
        rwSetLock.writeLock().lock();
        try {
            // Used by the retry paths to re-queue a single host without the ALL_HOST_IP expansion.
            nodeIpSet.add(nodeIp);
        }
        catch (Exception e) {
            LOG.error("{}", e);
        }
        finally {
            rwSetLock.writeLock().unlock();
        }
        LOG.debug("Leave addNodeIp2Set, nodeIp={}", nodeIp);
    }

    /**
     * 清除ip set
     * 
     * @return List<String>
     */
    private List<String> clearNodeIpSet() {
        LOG.debug("Enter clearNodeIpSet");
        List<String> ipList = new ArrayList<String>();
        // The snapshot and the clear happen under one write lock. An IP added concurrently
        // therefore either lands in this snapshot or stays in the set for the next round, and is
        // never lost between the two steps.
        rwSetLock.writeLock().lock();
        try {
            ipList.addAll(nodeIpSet);
            nodeIpSet.clear();
        }
        catch (Exception e) {
            LOG.error("{}", e);
        }
        finally {
            rwSetLock.writeLock().unlock();
        }
        LOG.debug("Leave clearNodeIpSet, ipList={}", ipList);
        return ipList;
    }

    /**
     * 获取节点为good的节点ip list
     * 
     * @return List<String>
     */
    private List<String> getGoodStatusNodeIpList() {
        LOG.debug("Enter getGoodStatusNodeIpList");
        List<String> ipList = new ArrayList<String>();
        // Drains the whole pending set, then matches each drained IP case-insensitively against a
        // node list that is rebuilt for every IP. A GOOD node goes into the result, and a node in
        // any other status is queued again through setNodeIpSet. An IP that matches no node is
        // dropped. For example, pending {a, b, c}, where a is GOOD, b is not and c matches no
        // node, returns [a] and leaves {b} pending.
        for (String ip : clearNodeIpSet()) {
            for (ManagedNode node : getNodeList()) {
                if (ip.equalsIgnoreCase(node.getHostIP())) {
                    if (node.getNodeStatus().equals(NodeStatus.GOOD)) {
                        ipList.add(ip);
                    }
                    else {
                        setNodeIpSet(ip);
                    }
                    break;
                }
            }
        }
        LOG.debug("Leave getGoodStatusNodeIpList ipList.size={}", ipList.size());
        return ipList;
    }

    /**
     * 获取节点list
     * 
     * @return List<ManagedNode>
     */
    private List<ManagedNode> getNodeList() {
        // Merges the allocated nodes of every cluster with the OMS nodes whose managed node has
        // cluster id -1. A null cluster list returns an empty list without consulting OMS, and
        // clusters with no allocated nodes are skipped.
        List<ManagedNode> nodeList = new ArrayList<>();
        if (clusters.getClusters() == null) {
            return nodeList;
        }
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            if (null == clusterHandle.getAllocatedNodes()) {
                continue;
            }
            nodeList.addAll(clusterHandle.getAllocatedNodes());
        }
        // A failure while reading OMS nodes is only logged, and the cluster nodes already
        // collected are still returned.
        try {
            List<NodeIdentity> omsNodeList = OMSUtil.getOMSNodes();
            for (NodeIdentity node : omsNodeList) {
                String hostIp = node.getHostIP();
                ManagedNode mNode = ManagedNode.getManagedNodeByIP(hostIp);
                if (mNode.getClusterId() == -1) {
                    nodeList.add(mNode);
                }
            }
        }
        catch (Exception e) {
            LOG.error("Fail to getNodeList {}", e);
        }
        return nodeList;
    }

    /**
     * 建立重复下发主机ip set
     * 
     * @param response ControllerMaintenanceResponse
     * @param controlRequest ControllerMaintenanceRequest
     */
    private void buildRepeatDispatchIpSet(ControllerMaintenanceResponse response,
            ControllerMaintenanceRequest controlRequest) {
        LOG.debug("Enter buildRepeatDispatchIpSet");
        // 当response.getRspList()返回为空，则认为都失败，需要全部重新下发
        if (response.getRspList() == null) {
            // Unlike the per-action branch below, these IPs are re-queued without any check of
            // node status.
            for (String ip : controlRequest.getInstanceIdList()) {
                addNodeIp2Set(ip);
            }
            LOG.info("All host is faild.");
        }
        else {
            for (MaintenanceActionResponse action : response.getRspList()) {
                // An action that did not report COMPLETE is re-queued only if its host is
                // currently GOOD. A failed host in another status is logged but not queued here.
                if (!MaintenanceActionStatus.COMPLETE.toString().equals(action.getStatus())) {
                    LOG.info("The failed host ip is:{} , host status is : {}", action.getNodeIp(), action.getStatus());
                    for (ManagedNode node : getNodeList()) {
                        if (node.getHostIP().equals(action.getNodeIp())) {
                            if (node.getNodeStatus().equals(NodeStatus.GOOD)) {
                                addNodeIp2Set(node.getHostIP());
                            }
                        }
                    }
                }
                else {
                    LOG.info("The succeed host ip is : {}, host status is : {}", action.getNodeIp(), action.getStatus());
                }
            }
        }
        LOG.debug("Leave buildRepeatDispatchIpSet");
    }

    /**
     * 循环下发监控告警配置
     */
    @Override
    public void run() {
        LOG.info("Enter RealTimeMonitorThread.");
        ControllerMaintenanceResponse response;
        // The loop never exits. Catching Throwable keeps one failed round, such as a runtime error
        // while building or sending requests, from ending the thread.
        while (true) {
            try {
                // Work happens only when hosts are pending; with an empty set the round just
                // sleeps one period.
                if (getNodeIpSet().size() != 0) {
                    // Cluster ids are collected before the set is drained, so the round targets
                    // every cluster whose handle currently has a managed cluster.
                    List<Integer> clusterIDList = waitForClusterId();
                    LOG.info("Node ip set is change, send maintenance command to agent, "
                            + "get nodeIpSet.size = {}, clusterID = {}.", getNodeIpSet().size(), clusterIDList);
                    // 当nodeIpSet中的节点不是good，不进行配置下发
                    List<String> goodIpList = getGoodStatusNodeIpList();
                    // When no drained host is GOOD, the round sleeps and restarts. The hosts that
                    // were not GOOD have already been re-queued by getGoodStatusNodeIpList.
                    if (CollectionUtils.isEmpty(goodIpList)) {
                        threadSleep();
                        continue;
                    }
                    // Each request covers all GOOD hosts for one cluster and one configuration
                    // kind, and the requests are sent one after another.
                    List<ControllerMaintenanceRequest> requests = constructConfigSendCommand(goodIpList, clusterIDList);
                    for (ControllerMaintenanceRequest request : requests) {
                        response = clusterResource.synMaintenance(request);
                        // A status other than COMPLETE marks a partial or total failure. The
                        // affected hosts go back into the pending set, and the next round resends
                        // every configuration kind to them, not only the kind that failed.
                        if (!response.getStatus().equals(MaintenanceActionStatus.COMPLETE.toString())) {
                            buildRepeatDispatchIpSet(response, request);
                        }
                        else {
                            LOG.info("All node has complete with command");
                        }
                    }
                }
                // Sleeping after each round paces both normal dispatch and retries at the
                // configured period.
                threadSleep();
            }
            catch (Throwable e) {
                LOG.error("run RealTimeMonitorThread has exception, ", e);
            }
        }
    }

    /**
     * 等待集群id
     * 
     * @return List<Integer>
     */
    private List<Integer> waitForClusterId() {
        // A null handle, or a handle without a managed cluster, costs one sleep period and is then
        // skipped. That cluster gets no requests this round, and this method does not try it
        // again.
        List<Integer> clusterIdList = new ArrayList<>();
        for (ClusterHandle handle : clusters.getClusters()) {
            if (handle == null) {
                LOG.info("Wait for getting cluster handle.");
                threadSleep();
                continue;
            }
            ManagedCluster mc = handle.getManagedCluster();
            if (mc == null) {
                LOG.info("Wait for getting managed cluster.");
                threadSleep();
                continue;
            }
            clusterIdList.add(mc.getId());
        }
        return clusterIdList;
    }

    /**
     * 线程休眠
     */
    private void threadSleep() {
        try {
            LOG.debug("The RealTimeMonitorThread thread sleep {} milliseconds.", repeatSleepTime);
            // An interrupt only cuts the current sleep short and is logged; the loop in run
            // carries on.
            sleep(repeatSleepTime);
        }
        catch (InterruptedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * 获取监控自定义数据set
     * 
     * @param clusterId int
     * @return Set<String>
     */
    private Set<String> getMonitorCustomizeMetricSet(int clusterId) {
        // Customized monitoring entries supply metric group names, and PMAdapterFactory expands
        // them into metric names for the given cluster. A null entity list yields an empty set, so
        // customized metrics are left out of the command.
        Set<String> metricSet = new HashSet<>();
        List<String> metricGroupList = new ArrayList<>();
        List<MonitorCustomizeEntity> monitorCustomizeList = persistenceQueryHandler.getMonitorCustomizeEntitys();
        if (monitorCustomizeList == null) {
            LOG.error("Get monitor customize metric failed.");
            return metricSet;
        }

        for (MonitorCustomizeEntity custom : monitorCustomizeList) {
            metricGroupList.add(custom.getMetricname());
        }
        metricSet.addAll(PMAdapterFactory.getMetricListByGroup(clusterId, metricGroupList));
        return metricSet;
    }

    /**
     * 获取告警自定义数据set
     * 
     * @return Set<String>
     */
    private Set<String> getAlarmCustomizeMetricSet() {
        Set<String> metricSet = new HashSet<>();
        List<BaselineEntity> alarmCustomizeList = persistenceQueryHandler.getAllBaselineData();
        if (alarmCustomizeList == null) {
            LOG.error("Get monitor alarm customize metric failed.");
            return metricSet;
        }
        for (BaselineEntity entity : alarmCustomizeList) {
            // 对告警未进行屏蔽的指标进行采集
            if (StringUtils.equals(entity.getShieldalarm(), "false")) {
                String metricName = entity.getMetricName();
                // Only the trailing "_rt" is cut. "cpu_usage_rt" becomes
                // "cpu_usage", and "x_rtt_rt" becomes "x_rtt".
                if (metricName.endsWith("_rt")) {
                    metricName = metricName.substring(0, metricName.length() - "_rt".length());
                }
                // Baseline entries for the same metric collapse into one set element, and so do a
                // base name and its _rt form.
                metricSet.add(metricName);
            }
        }

        return metricSet;
    }

    /**
     * 获取默认采集数据set
     * 
     * @param clusterId int
     * @return Set<String>
     */
    private Set<String> getDefaultCollectMetricSet(int clusterId) {
        Set<String> metricSet = new HashSet<>();
        // Returns the cluster's default collected metrics from PMAdapterFactory as a set, so they
        // merge with the other metric sources.
        metricSet.addAll(PMAdapterFactory.getDefaultCollectMetric(clusterId));
        return metricSet;
    }

    /**
     * 生成监控运维命令语句
     *
     * @param clusterId int
     * @return String
     */
    private String generateMonitorMaintenanceCommand(int clusterId) {
        // Unions the customized, default and alarm-baseline metrics so that each metric appears
        // once, then lets PMAdapterFactory.reconstructMetric rewrite the set before conversion.
        // Every resulting metric becomes an ADD task, so the command describes the complete metric
        // set for the cluster each time it is sent.
        Set<String> metricSet = new HashSet<>();
        metricSet.addAll(getMonitorCustomizeMetricSet(clusterId));
        metricSet.addAll(getDefaultCollectMetricSet(clusterId));
        metricSet.addAll(getAlarmCustomizeMetricSet());
        metricSet = PMAdapterFactory.reconstructMetric(metricSet);

        List<MonitorTaskBean> monitorTastList = new ArrayList<>();
        for (String metric : metricSet) {
            MonitorTaskBean task = new MonitorTaskBean();
            task.setMetric(metric);
            task.setOperater(MonitorTaskBean.TaskOperate.ADD);
            monitorTastList.add(task);
        }
        return PMCommonUtil.converMonitorTaskToMaitenanceCommand(monitorTastList);
    }

    /**
     * 构造配置下发命令
     *
     * @param ips IPs
     * @param clusterIdList List<Integer>
     * @return List<ControllerMaintenanceRequest>
     */
    private List<ControllerMaintenanceRequest> constructConfigSendCommand(List<String> ips,
            List<Integer> clusterIdList) {
        // Builds a monitor request, an alarm request and a meticulous request for each cluster, in
        // that order; updateResult skips a kind whose command is empty. The alarm command does not
        // depend on the cluster, and the meticulous command is built from the whole cluster list.
        // With two clusters, both of those commands are therefore generated twice from the same
        // inputs.
        List<ControllerMaintenanceRequest> result = new LinkedList<>();
        try {
            for (Integer clusterId : clusterIdList) {
                // 生成监控下发配置
                updateResult(clusterId, ips, generateMonitorMaintenanceCommand(clusterId), result);

                // 生成告警下发配置
                updateResult(clusterId, ips, generateAlarmMaintenanceCommand(), result);

                // 生成精益监控下发配置
                updateResult(clusterId, ips, generateMeticulousMonitorMaintenanceCommand(clusterIdList), result);
            }
        }
        catch (Exception e) {
            // Any exception during command generation re-queues every target host for the next
            // round. The requests already added to the result are still returned, and run still
            // sends them.
            LOG.error("The config of Monitor, Alarm or " + " MeticulousMonitor is null.", e);
            for (String ip : ips) {
                addNodeIp2Set(ip);
            }
        }
        return result;
    }

    /**
     * 增加结果
     * 
     * @param clusterId int
     * @param ips List<String>
     * @param command String
     * @param result List<ControllerMaintenanceRequest>
     */
    private void updateResult(int clusterId, List<String> ips, String command,
            List<ControllerMaintenanceRequest> result) {
        // Every request carries the same host list, and the cluster id and command tie it to one
        // cluster and one configuration kind. A null or empty command produces no request.
        ControllerMaintenanceRequest request = new ControllerMaintenanceRequest();
        request.setClusterId(clusterId);
        request.setInstanceIdList(ips);
        if (!StringUtils.isEmpty(command)) {
            LOG.debug("The alarm command is {}.", command);
            request.setOperationCmd(command);
            result.add(request);
        }
        else {
            LOG.warn("Maintenance alarm config command is empty, and ignore it.");
        }
    }

    /**
     * 获取告警运维命令语句
     * 
     * @return String
     */
    private String generateAlarmMaintenanceCommand() {
        // The configuration comes from getCloneThresholdAlarmConfig and does not depend on the
        // cluster being processed, so every cluster receives the same alarm command.
        ThresholdAlarmConfig sendObj = alarmConfigManager.getCloneThresholdAlarmConfig();
        // 推全量配置
        return AlarmThresholdUtil.genConfigSendCommand(sendObj, UPDATE_ALARM_CONFIG_TYPENAME_PUSH_ALL);
    }

    /**
     * 获取精益监控运维命令语句
     *
     * @param clusterIdList List<Integer>
     * @return String
     */
    private String generateMeticulousMonitorMaintenanceCommand(List<Integer> clusterIdList) {
        // 精益监控数据下发
        MeticulousMetricPropertiesDispatch meticulousMetricPropertiesDispatch = new MeticulousMetricPropertiesDispatch();
        // One map collects entries for all clusters in the list, each keyed by cluster id plus a
        // configuration name, so a single command carries the settings of every cluster.
        Map<String, Properties> propertiesMap = new HashMap<>();
        for (Integer clusterId : clusterIdList) {
            // The base HDFS catalog list comes from the database manager's properties under
            // PROPERTY_KEY. A missing or empty list starts from a new empty list.
            Map<String, List<String>> monitorDatabaseManagerMap = monitorDatabaseManager.getPropertiesMap();
            List<MeticulousMetricProperty> meticulousMetricPropertyList = monitorResourceManager
                    .getMeticulousMetricPropertyByXml(clusterId);

            List<String> propertiesMapValue = monitorDatabaseManagerMap.get(PROPERTY_KEY);
            if (CollectionUtils.isEmpty(propertiesMapValue)) {
                propertiesMapValue = new ArrayList<>();
            }

            // Values of the meticulous metric properties read from the cluster's XML are appended
            // after the database entries.
            if (!CollectionUtils.isEmpty(meticulousMetricPropertyList)) {
                for (MeticulousMetricProperty meticulousMetricProperty : meticulousMetricPropertyList) {
                    propertiesMapValue.add(meticulousMetricProperty.getValue());
                }
            }

            Properties properties = new Properties();
            // Entries are joined with "::" under hdfs.monitor.path. For cluster 1 with values /a
            // and /b, the key is "1#HDFS#report_hdfs_catalog_info" and the value is "/a::/b". With
            // no values, the property is an empty string.
            properties.setProperty(MONITOR_CONFIG_KEY, StringUtils.join(propertiesMapValue, "::"));
            propertiesMap.put(clusterId + "#" + PROPERTY_KEY, properties);
            // Tenant properties come from one REST query per cluster.
            propertiesMap.putAll(getTenantPropertiesMap(clusterId));
        }
        meticulousMetricPropertiesDispatch.setMeticulousMetricPropertyMap(propertiesMap);

        LOG.info("Succeed to get meticulousMetricPropertiesDispatch {}", meticulousMetricPropertiesDispatch);
        // DispatchThreadUtils wraps the whole map in a SET_REPORT_METRIC command.
        return DispatchThreadUtils.genConfigSendCommand("SET_REPORT_METRIC", meticulousMetricPropertiesDispatch);
    }

    /**
     * 获取租户属性map
     * 
     * @param clusterId int
     * @return Map<String, Properties>
     */
    private Map<String, Properties> getTenantPropertiesMap(int clusterId) {
        // The response payload is cast to TenantFolderResourceResponse. Its folder map holds each
        // tenant name and that tenant's catalogs. A failed query has no payload and adds no tenant entry.
        TenantFolderResourceResponse tenantFolderResourceResponse = (TenantFolderResourceResponse) this
                .getHDFSFolderResources(clusterId).getResponse();
        // An empty map makes the caller's putAll a no-op.
        if (tenantFolderResourceResponse == null) {
            return new HashMap<>();
        }
        Map<String, TenantCommonListResponse> map = tenantFolderResourceResponse.getFolderMap();
        // The cluster id is passed on so that every generated key is prefixed with it.
        return this.getPropertiesMaps(map, clusterId);
    }

    /**
     * 根据租户目录生成HDFS和FusionStorageHDFS的上报及监控属性map
     *
     * @param map 租户名到租户目录的映射
     * @param clusterId int
     * @return Map<String, Properties>
     */
    private Map<String, Properties> getPropertiesMaps(Map<String, TenantCommonListResponse> map, int clusterId) {
        // Four property sets are built: a report set and a monitor set for each of HDFS and
        // FusionStorageHDFS. setTenantProperties first writes the comma-separated tenant name
        // lists into them.
        Properties reportTenantproperties = new Properties();
        Properties reportTenantpropertiesFHDFS = new Properties();
        Properties monitorTenantproperties = new Properties();
        Properties monitorTenantpropertiesFHDFS = new Properties();
        this.setTenantProperties(map, reportTenantproperties, reportTenantpropertiesFHDFS, monitorTenantproperties,
                monitorTenantpropertiesFHDFS);

        // Each tenant gets one property per set, keyed by tenant name, whose value joins that
        // tenant's catalogs with "::". A tenant with no catalogs of a service still gets an empty
        // string for that service.
        for (Map.Entry<String, TenantCommonListResponse> entry : map.entrySet()) {
            List<TenantCatalogs> catalogs = entry.getValue().getCatalogs();
            List<String> reportCatalogs = new ArrayList<>();
            List<String> reportFHDFSCatalogs = new ArrayList<>();
            List<String> monitorCatalogs = new ArrayList<>();
            List<String> fHDFSMonitorCatalogs = new ArrayList<>();

            // Service names are compared exactly, so only "HDFS" and "FusionStorageHDFS" catalogs
            // are picked up; catalogs of any other service are ignored.
            for (TenantCatalogs tenantCatalog : catalogs) {
                if (tenantCatalog.getServiceName().equals("HDFS")) {
                    reportCatalogs.add(tenantCatalog.getCatalogName());
                    // A monitor entry packs the catalog name, the file-count threshold and the
                    // space-consumed threshold with ":v:" separators. For example, catalog
                    // /user/t1 with thresholds 1000 and 80 gives "/user/t1:v:1000:v:80".
                    monitorCatalogs.add(String.format(Locale.ENGLISH, MONITOR_TENANT_CATALOG,
                        tenantCatalog.getCatalogName(), tenantCatalog.getFileCountThreshold(),
                        tenantCatalog.getSpaceConsumedThreshold()));
                }

                if (tenantCatalog.getServiceName().equals("FusionStorageHDFS")) {
                    reportFHDFSCatalogs.add(tenantCatalog.getCatalogName());
                    fHDFSMonitorCatalogs.add(String.format(Locale.ENGLISH, MONITOR_TENANT_CATALOG,
                        tenantCatalog.getCatalogName(), tenantCatalog.getFileCountThreshold(),
                        tenantCatalog.getSpaceConsumedThreshold()));
                }
            }

            reportTenantproperties.setProperty(entry.getKey(), StringUtils.join(reportCatalogs, "::"));
            reportTenantpropertiesFHDFS.setProperty(entry.getKey(), StringUtils.join(reportFHDFSCatalogs, "::"));
            monitorTenantproperties.setProperty(entry.getKey(), StringUtils.join(monitorCatalogs, "::"));
            monitorTenantpropertiesFHDFS.setProperty(entry.getKey(), StringUtils.join(fHDFSMonitorCatalogs, "::"));
        }

        Map<String, Properties> propertiesMap = new HashMap<>();
        // Monitor settings are keyed by cluster and service. For cluster 2 the keys are
        // "2#HDFS#MONITOR_HDFS_TENANT_CONF" and "2#FusionStorageHDFS#MONITOR_FHDFS_TENANT_CONF".
        propertiesMap.put(clusterId + "#" + MONITOR_HDFS_TENANT_CONF, monitorTenantproperties);
        propertiesMap.put(clusterId + "#" + MONITOR_FHDFS_TENANT_CONF, monitorTenantpropertiesFHDFS);

        // 支持租户的上报项使用租户上报属性
        for (Map.Entry<String, List<MonitorReportBasic>> entry : MonitorPmsService.getInstance()
                .getMonitorReportBasicsMap().entrySet()) {
            // Every report item that supports tenants gets its own key of the form
            // clusterId#mapKey#name, and all of these keys point to the same HDFS report
            // Properties object.
            for (MonitorReportBasic monitorReportBasic : entry.getValue()) {
                if (monitorReportBasic.isSupportTenant()) {
                    propertiesMap.put(clusterId + "#" + entry.getKey() + "#" + monitorReportBasic.getName(),
                        reportTenantproperties);
                }
            }
        }

        return propertiesMap;
    }

    /**
     * 设置HDFS和FusionStorageHDFS的租户名列表
     *
     * @param map 租户名到租户目录的映射
     * @param reportTenantproperties HDFS上报属性
     * @param reportFHDFSTenantproperties FusionStorageHDFS上报属性
     * @param monitorTenantproperties HDFS监控属性
     * @param monitorFHDFSTenantproperties FusionStorageHDFS监控属性
     */
    private void setTenantProperties(Map<String, TenantCommonListResponse> map, Properties reportTenantproperties,
            Properties reportFHDFSTenantproperties, Properties monitorTenantproperties,
            Properties monitorFHDFSTenantproperties) {
        // Each set holds a tenant name once, even when the tenant has several catalogs of that
        // service. A tenant with catalogs of both services appears in both lists, and HashSet
        // order decides the order of the names in the joined text.
        Set<String> hdfsSet = new HashSet<>();
        Set<String> fHdfsSet = new HashSet<>();

        for (Map.Entry<String, TenantCommonListResponse> stringTenantCommonListResponseEntry : map.entrySet()) {
            for (TenantCatalogs tenantCatalogs : stringTenantCommonListResponseEntry.getValue().getCatalogs()) {
                if (tenantCatalogs.getServiceName().equals("HDFS")) {
                    hdfsSet.add(stringTenantCommonListResponseEntry.getKey());
                }

                if (tenantCatalogs.getServiceName().equals("FusionStorageHDFS")) {
                    fHdfsSet.add(stringTenantCommonListResponseEntry.getKey());
                }
            }
        }

        if (hdfsSet != null) {
            // Each name list is written into both the report set and the monitor set of its
            // service, comma-separated, as in "t1,t2". With no tenants, the value is an empty
            // string.
            reportTenantproperties.setProperty("hdfs.tenant.name.list", StringUtils.join(hdfsSet, ","));
            monitorTenantproperties.setProperty("hdfs.tenant.name.list", StringUtils.join(hdfsSet, ","));
        }

        if (fHdfsSet != null) {
            reportFHDFSTenantproperties.setProperty("mrfs.tenant.name.list", StringUtils.join(fHdfsSet, ","));
            monitorFHDFSTenantproperties.setProperty("mrfs.tenant.name.list", StringUtils.join(fHdfsSet, ","));
        }
    }

    /**
     * 从AOS查询HDFS租户目录资源
     *
     * @param clusterId int
     * @return CommonTenantResponse
     */
    private CommonTenantResponse getHDFSFolderResources(int clusterId) {
        // A new request factory and RestTemplate are created for each query, with 12000 ms for
        // both the connect and the read timeout.
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        int timeOut = 12000;
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        RestTemplate restTemplate = new RestTemplate(simpleClientRequest);
        CommonTenantResponse response = new CommonTenantResponse();
        StringBuilder sb = new StringBuilder();
        sb.append(this.aosUrl);
        sb.append("/tenantxml/service/resources/folderresources");
        // The URL is the configured aosUrl plus the folder resource path, with the cluster id as a
        // query parameter; for cluster 3 it ends in "folderresources?clusterId=3".
        sb.append("?clusterId=").append(clusterId);
        LOG.info("begin to query hdfs folder, rest url is {}", sb.toString());

        try {
            // The empty varargs array means no URI template variables are expanded, so the URL is
            // used exactly as built.
            response = restTemplate.getForObject(sb.toString(), CommonTenantResponse.class,
                new Object[0]);
        }
        catch (Exception e) {
            // On any exception, the empty CommonTenantResponse created above is returned instead
            // of the error being propagated.
            LOG.error("get hdfs folder list error.e is {}", e);
            return response;
        }

        LOG.info("response is {}", response.toString());
        return response;
    }
}
