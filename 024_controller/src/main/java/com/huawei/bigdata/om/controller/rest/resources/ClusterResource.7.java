package com.huawei.bigdata.om.controller.rest.resources;
import com.huawei.bigdata.om.controller.api.common.data.GetHealthCheckHistoryReportListResponse;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckBatchDetailData;
import com.huawei.bigdata.om.controller.api.model.CasWhiteLists;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RangerAuthDetails;
import com.huawei.bigdata.om.controller.api.model.ResponseResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ProcessRangerPluginCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckReportManager;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.pm.query.MetricDumpManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tenant.ssp.SspConfigContext;
import com.huawei.bigdata.om.controller.userlocked.QueryUserLockedStatusImpl;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Controller-side ClusterService implementation. Most methods validate input, then delegate to
 * managers or the command processor. Failures are reported through return codes, null, or empty
 * results rather than exceptions.
 */
@Service
public class ClusterResource implements ClusterService {
    
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    @Autowired
    private SspConfigContext sspConfigContext;
    
    @Autowired
    Clusters clusters;

    @Autowired
    CommandProcessor commandProcessor;

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    HealthCheckManager healthCheckManager;

    @Autowired
    MetricDumpManager metricDumpManager;

    @Autowired
    EntityDataPersistTransactionContext<ManagedCluster> clusterDataPersist;
    
    // IP正则表达式
    private static final Pattern PATTERN_IP =
            Pattern.compile("(?<![\\d+\\.])((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}"
                    + "(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(?![\\d\\.])");
    
    /**
     * The config key whose value is scanned for a web UI IP address.
     */
    private static final String WEBUI_STR = "monitor.webui";

    @Autowired
    private MethodLevelInstanceFactory factory;


    @Override
    public long queryHostHealthInfo(List<String> nodeList) {
        if (nodeList == null) {
            LOG.error("nodeList is null.");
            return 0;
        }
        int nodeListLen = nodeList.size();
        // Exactly one node is accepted. An empty list or several nodes return 0, the same as a
        // null list.
        if (nodeListLen != 1) {
            LOG.error("nodeList's number is worng, length is {}.", nodeListLen);
            return 0;
        }        
        return healthCheckManager.getHostHealthInfo(nodeList.get(0));
    }
    
    private void getWebUiList(Collection<ManagedRoleInstance> hostInstances, List<String> webUiList) {
        for (ManagedRoleInstance instance : hostInstances) {
            Map<String, Map<String, ConfigItem>> configItems = instance.getResolvedConfigurations();
            for (Map<String, ConfigItem> configMap : configItems.values()) {
                // Only config groups holding the monitor.webui key contribute. Null items and
                // empty values are skipped.
                if (!configMap.containsKey(WEBUI_STR)) {
                    continue;
                }
                ConfigItem configItem = configMap.get(WEBUI_STR);
                if (null == configItem) {
                    continue;
                }
                String value = (String) configItem.getValue().get("value");
                if (!StringUtils.isNotEmpty(value)) {
                    continue;
                }
                
                Matcher matcher = PATTERN_IP.matcher(value);
                if (matcher.find()) {
                    String webUi = matcher.group();
                    // Duplicates are removed only within one cluster's list. The same address
                    // found in two clusters appears twice in the merged result.
                    if (StringUtils.isNotEmpty(webUi) && !webUiList.contains(webUi)) {
                        webUiList.add(webUi);
                    }
                }
            }

        }
    }

    @Override
    public CasWhiteLists getCasWhiteListInfo() {
        LOG.debug("enter getCasWhiteListInfo function");
        CasWhiteLists whiteLists = new CasWhiteLists();
        // Both lists are created up front, so callers get empty lists rather than null even when
        // no cluster exists.
        whiteLists.setHostlist(new ArrayList<String>());
        whiteLists.setWebUiList(new ArrayList<String>());
        List<ClusterHandle> clusterHandles = clusters.getClusters();
        if (CollectionUtils.isEmpty(clusterHandles)) {
            LOG.warn("no exist cluster.");
            return whiteLists;
        }
        
        for (ClusterHandle clusterHandle : clusterHandles) {
            if (null == clusterHandle) {
                continue;
            }
            //获得集群实体
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }
            // Hosts and web UIs are collected per cluster and merged into the result only after
            // that cluster finishes.
            List<String> hostList = new ArrayList<String>();
            List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
            for (ManagedNode managedNode : allocatedNodes) {
                Node node = ClusterUtil.convertNode(managedNode, false);
                String hostProperty = node.getIpAddress() + "," + node.getBusinessIpAddress() + "," + node.getHostName();
                hostList.add(hostProperty);
            }
            List<String> webUiList = new ArrayList<String>();
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                Collection<Collection<ManagedRoleInstance>> instancesOfHosts = service.getHostedInstancesData().values();                
                // Clusters or services whose hosted-instance map gives no values are skipped.
                if (null == instancesOfHosts) {
                    continue;
                }
                for (Collection<ManagedRoleInstance> hostInstances : instancesOfHosts) {
                    getWebUiList(hostInstances, webUiList);
                }
            }
            whiteLists.getHostlist().addAll(hostList);
            // Lists are appended per cluster with no cross-cluster dedupe.
            whiteLists.getWebUiList().addAll(webUiList);       
        }

        return whiteLists;
    }
    
    @Override
    public String queryUserLockedStatus(String userName, String action) {
        String result = "";
        if (StringUtils.isEmpty(userName)) {
            LOG.error("The user name is null.");
            return result;
        }

        try {
            // The user name arrives URL-encoded and is decoded as UTF-8 before use, so "a%40b"
            // becomes "a@b" and "+" becomes a space.
            userName = URLDecoder.decode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            return result;
        }

        LOG.info("The user name is {}, action is {}.", userName, action);
        QueryUserLockedStatusImpl queryUserLockedStatus = new QueryUserLockedStatusImpl();
        // Action "1" calls instUserBlocked, "2" calls queryUserBlocked and "3" calls
        // deleteUserBlocked. Any other value, including null, returns "".
        if ("1".equals(action)) {
            result = queryUserLockedStatus.instUserBlocked(userName);
        } else if ("2".equals(action)) {
            result = queryUserLockedStatus.queryUserBlocked(userName);
        } else if ("3".equals(action)) {
            result = queryUserLockedStatus.deleteUserBlocked(userName);
        } else {
            LOG.error("The action type is invalid.");
            return result;
        }
        
        return result;
    }

    @Override
    public GetHealthCheckHistoryReportListResponse getHealthCheckReportList(String language, 
        int clusterId, int limit, int offset, String languageSet) {
        // Negative limit or offset and a null languageSet are rejected with null. The language
        // argument itself is not checked here.
        if ((clusterId < 0) || (limit < 0) || (offset < 0) || (null == languageSet)) {
            LOG.error("invalid clusterId={}, limit={}, offset={}.", clusterId, limit, offset);
            return null;
        }
        
        LOG.debug("enter controller for get health check history report list, clusterId={}," 
            + " limit={}, offset={}, languageSet={}.", clusterId, limit, offset, languageSet);
        
        HealthCheckReportManager reportManager = new HealthCheckReportManager();
        return reportManager.getHealthCheckReportList(language, 
            clusterId, limit, offset, languageSet);
    }

    @Override
    public HealthCheckBatchDetailData deleteHealthCheckHistoryReports(int clusterId, List<String> deleteFileNameList) {
        if ((clusterId < 0) || (null == deleteFileNameList)) {
            LOG.error("invalid parameter, clusterId={}, deleteFileNameList={}.", clusterId, deleteFileNameList);
            return null;
        }
        
        LOG.debug("enter controller for delete health check history report, clusterId={}," 
            + " deleteFileList.size={}.", clusterId, deleteFileNameList.size());
        
        HealthCheckBatchDetailData bathData = new HealthCheckBatchDetailData();
        
        int listSize = deleteFileNameList.size();
        // An empty list is not an error here. It returns an empty batch result without calling the
        // manager, unlike export, where an empty list returns null.
        if (0 == listSize) {
            LOG.warn("need delete file list is empty, so do nothing.");
            return bathData;
        }
        
        // The caller passes short names, which are expanded to full report file names before
        // deletion.
        List<String> fullFileNameList = HealthCheckManager.getFullReportFileNameList(deleteFileNameList);
        List<String> deleteFailedList = healthCheckManager.deleteHealthCheckHistoryReports(clusterId, fullFileNameList);
        bathData.setFailedList(deleteFailedList);
        
        return bathData;
    }

    @Override
    public HealthCheckBatchDetailData exportHealthCheckHistoryReports(String language,
        int clusterId, List<String> exportFileNameList) {
        if ((clusterId < 0) || (CollectionUtils.isEmpty(exportFileNameList))) {
            LOG.error("invalid parameter, clusterId={}, deleteFileNameList={}.", clusterId, exportFileNameList);
            return null;
        }
        
        LOG.debug("enter controller for export health check history report, clusterId={}," 
            + " exportFileList.size={}", clusterId, exportFileNameList.size());
        
        HealthCheckBatchDetailData retData = new HealthCheckBatchDetailData();

        HealthCheckReportManager reportManager = new HealthCheckReportManager();
        // Export uses the same short-to-full name expansion as delete.
        List<String> fullFileNameList = HealthCheckManager.getFullReportFileNameList(exportFileNameList);
        String exportFilePath = reportManager.exportHealthCheckReports(language, 
            clusterId, fullFileNameList, retData.getFailedList());
        retData.setExportFilePath(exportFilePath);
        return retData;
    }

    @Override
    public ResponseResult<Boolean> updateClusterProperties(int clusterId, ClusterProperties properties) {
        if (properties == null) {
            LOG.error("Cluster properties is null.");
            return new ResponseResult<Boolean>("01-4000047", "RESID_OM_API_CLUSTER_0086", false);
        }

        if (StringUtils.isBlank(properties.getClusterName())) {
            LOG.error("Cluster name '{}' format error.", properties.getClusterName());
            return new ResponseResult<Boolean>("01-4000047", "RESID_OM_API_CLUSTER_0086", false);
        }

        ClusterHandle clusterHandle = null;
        // One pass both rejects a name used by any other cluster, ignoring case, and finds the
        // target cluster. A match against the target's own name is never a conflict. The first
        // failing check returns at once, so the result depends on cluster order.
        for (ClusterHandle chandle : clusters.getClusters()) {
            if (clusterId != chandle.getManagedCluster().getId()) {
                if (properties.getClusterName().equalsIgnoreCase(chandle.getManagedCluster().getName())) {
                    LOG.error("Cluster name is already exists.");
                    return new ResponseResult<Boolean>("01-4000039", "RESID_OM_API_CLUSTER_0077", false);
                }
            }
            else {
                clusterHandle = chandle;
                ManagedCluster mCluter = chandle.getManagedCluster();
                // Update mode is checked before the observation period, so a cluster in both
                // states reports the update-mode code.
                if (mCluter.getClusterUpdateMode().isEnable()) {
                    LOG.error("The cluster version is being updated.");
                    return new ResponseResult<Boolean>("01-4000048", "RESID_OM_API_CLUSTER_0087", false);
                } else if (mCluter.getClusterObservationPeriod().isDuringObservationPeriod()) {
                    LOG.error("This operation cannot be performed when the cluster is being upgraded.");
                    return new ResponseResult<Boolean>("01-4000049", "RESID_OM_API_CLUSTER_0088", false);
                }
            }
        }

        if (clusterHandle == null) {
            LOG.error("Cluster {} is not found.", clusterId);
            return new ResponseResult<Boolean>("01-4040001", "RESID_OM_API_CLUSTER_0040", false);
        }

        // The old name must be read before setName, because it is compared below and passed to the
        // sspConfig update.
        String oldClusterName = clusterHandle.getName();
        clusterHandle.setName(properties.getClusterName());
        clusterHandle.setDescription(properties.getDescription());

        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster != null) {
            managedCluster.setName(properties.getClusterName());
        }

        List<ManagedCluster> clusterList = new ArrayList<ManagedCluster>();
        clusterList.add(managedCluster);
        // The new name is persisted and already set in memory before the sspConfig update. If that
        // update fails, the rename stays in place and only the response reports false, with an
        // empty code.
        clusterDataPersist.addOrUpdate(clusterList);
        // sspConfig is touched only when the name really changed. This comparison is
        // case-sensitive while the duplicate check is not, so a case-only rename such as "c1" to
        // "C1" still updates sspConfig.
        if (StringUtils.equals(oldClusterName, properties.getClusterName())) {
            return new ResponseResult<Boolean>(true);
        }
        
        //集群名字修改，修改sspConfig中保存的集群名
        boolean flag = sspConfigContext.modifySspClusterProperty(oldClusterName, properties);
        if (!flag) {
            LOG.error("Failed to modify clusterName={},clusterId={} when modify sspConfig", properties.getClusterName(), clusterId);
            return new ResponseResult<>("", 
                String.format(
                    Locale.ENGLISH, 
                    "Failed to modify clusterName=%s,clusterId=%s when modify sspConfig", 
                    properties.getClusterName(), 
                    clusterId), 
                false);
        }
        return new ResponseResult<Boolean>(true);
    }

    @Override
    public ClusterProperties getClusterProperties(int clusterId) {
        // An unknown cluster yields an empty properties object, not null.
        ClusterProperties properties = new ClusterProperties();
        // 获取簇的平台名字
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster {} does not exist.", clusterId);
            return properties;
        }

        // 设置平台名字
        properties.setClusterName(clusterHandle.getName());
        return properties;
    }

    @Override
    public long getMetricDataByPeriod(int clusterId, int period, int carryServiceName, int useSubIndicator) {
        // Period must be 30, 60 or 300, and both flags must be 0 or 1. Any other value returns -3
        // without querying.
        if ((clusterId < 0) || ((period != 30) && (period != 60) && (period != 300))
            || ((carryServiceName != 0) && (carryServiceName != 1)) || ((useSubIndicator != 0) && (useSubIndicator != 1))) {
            LOG.error("invalid parameter: clusterId={}, period={}, carryServiceName={}, useSubIndicator={}.", clusterId,
                period, carryServiceName, useSubIndicator);
            return -3;
        }

        return metricDumpManager.getMetricDataByPeriod(clusterId, period, carryServiceName, useSubIndicator);
    }
    @Override
    public Collection<RoleInstance> getRoleInstances(int clusterId) {
        Collection<RoleInstance> retCollection = new ArrayList<RoleInstance>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        // A missing cluster or one with no services returns an empty collection, never null.
        if (managedCluster == null) {
            LOG.warn("managedCluster is empty.");
            return retCollection;
        }
        
        List<ManagedService> services = managedCluster.getServices();
        if (CollectionUtils.isEmpty(services)) {
            LOG.warn("no install services.");
            return retCollection;
        }
        
        for (ManagedService service : services) {
            // Null services are skipped, and services without instances add nothing.
            if (null == service) {
                continue;
            }

            Collection<RoleInstance> instances = clusterUtil.getRoleInstances(service);
            if (CollectionUtils.isNotEmpty(instances)) {
                retCollection.addAll(instances);
            }
        }
        
        return retCollection;
    }

    @Override
    public long switchClusterModel(int clusterId, String mode, boolean restartAffectedComponents) {
        LOG.info("Enter switchClusterModel.");
        // The thread name is changed so log lines carry the cluster id. The finally block restores
        // it even when an unexpected exception propagates.
        String oriName = Thread.currentThread().getName();
        long id = 0;
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster {} does not exist.", clusterId);
            return -2;
        }
        
        try {            
            Thread.currentThread().setName(new StringBuffer("switchClusterModel-ClusterId:").append(clusterId).toString());
            LOG.debug("Received switch cluster model for cluster {}" ,clusterId);

            Cluster cluster = new Cluster();
            cluster.setId(clusterId);
            cluster.setStack(clusterHandle.getStackName());
            ConfigurationsSummary configurations = new ConfigurationsSummary();
            configurations.setRestartAffectedComponents(restartAffectedComponents);
            cluster.setConfigurations(configurations);
                
            // Returns the async command id, or -1 when the processor is busy and -8 when its limit
            // is reached. -2 is returned earlier for an unknown cluster.
            id = commandProcessor.processAsync(constructSwitchClusterModelCmd(cluster, mode));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(oriName);
        }

        return id;
    }

    @Override
    public ListString getRoleInstanceList(int clusterId, String serviceName, ListString instanceIdsList) {
        List<String> instanceIds = instanceIdsList.getList();
        List<String> names = new ArrayList<String>();
        ListString listString = new ListString();
        listString.setList(names);
        Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
        // A null result from the lookup yields an empty list, not null.
        if (instances == null) {
            return listString;
        }
        for (RoleInstance roleInstance : instances) {
            // Ids are compared as strings against RoleInstance ids.
            if (instanceIds.contains(roleInstance.getId())) {
                names.add(roleInstance.getName());
            }
        }
        return listString;
    }

    @Override
    public String getServiceNameById(int clusterId, int serviceId) {
        LOG.debug("Enter getServiceNameById, service id is {}.", serviceId);
        String serviceName = "";
        if (serviceId > 0) {
            ManagedCluster managedCluster = getManagedClusterById(clusterId);
            if (managedCluster == null) {
                return serviceName;
            }
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                // There is no break, so if ids repeat the last matching service wins. A serviceId
                // of zero or less always returns "".
                if (serviceId == service.getId()) {
                    serviceName = service.getName();
                }
            }
        }
        LOG.debug("Leave getServiceNameById, service name is {}.", serviceName);
        return serviceName;
    }

    @Override
    public List<RoleInstance> getRoleInstancesByIdList(int clusterId, List<Integer> instanceIdList) {
        LOG.debug("Enter getRoleInstancesByIdList.");
        List<RoleInstance> instances = new ArrayList<RoleInstance>();
        if (instanceIdList == null || instanceIdList.isEmpty()) {
            return instances;
        }
        Collection<RoleInstance> allInstances = getRoleInstances(clusterId);
        String serviceName = "";
        for (RoleInstance instance : allInstances) {
            // The first id decides which service is searched first. Results keep the first id in
            // front, then the remaining ids in list order. Ids that are not found are skipped. If
            // the first id is missing, serviceName stays "", so the same-service group holds only
            // instances whose service name equals "".
            if (StringUtils.equals(instance.getId(), String.valueOf(instanceIdList.get(0)))) {
                instances.add(instance);
                serviceName = instance.getServiceName();
                break;
            }
        }

        Collection<RoleInstance> serviceInstances = new ArrayList<RoleInstance>();
        for (RoleInstance instance : allInstances) {
            if (StringUtils.equals(instance.getServiceName(), serviceName)) {
                serviceInstances.add(instance);
            }
        }
        // Splits the search space into the first instance's service and everything else, and both
        // groups are handed to the lookup. Subtract removes by equality, one occurrence per match.
        Collection<RoleInstance> otherInstances = CollectionUtils.subtract(allInstances, serviceInstances);
        for (int i = 1; i < instanceIdList.size(); i++) {
            RoleInstance findInstance = findInstanceById(String.valueOf(instanceIdList.get(i)),
                serviceInstances,
                otherInstances);
            if (findInstance == null) {
                LOG.info("Can't find the instance whose id is {}.", instanceIdList.get(i));
                continue;
            }
            instances.add(findInstance);
        }

        LOG.debug("Leave getRoleInstancesByIdList.");
        return instances;
    }

    @Override
    public long operateRangerPlugin(int clusterId, String serviceName, RangerAuthDetails rangerAuthDetails) {
        LOG.info("enter operate Ragner plugin.clusterId={}, servicename={}, operationStatus={}.",
                clusterId, serviceName, rangerAuthDetails.getRangerAuthStatus());
        long id = 0;
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            return -2L;
        }
        // The original name is captured only after the cluster check. An unknown cluster returns
        // -2 and an empty service name returns 0, both without renaming the thread.
        String oriName = Thread.currentThread().getName();
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Thread.currentThread().setName(new StringBuffer("startRangerPlugin-ClusterId:").append(clusterId)
                    .append("serviceName:").append(serviceName).toString());
            // The constructor arguments are clusterId, serviceName and auth status, in that order.
            ProcessRangerPluginCommand operateRangerPluginCommand =
                    factory.produce(ProcessRangerPluginCommand.class,
                           new Object[] {clusterId, serviceName, rangerAuthDetails.getRangerAuthStatus()});
            id = commandProcessor.processAsync(operateRangerPluginCommand);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ProcessRangerPluginCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ProcessRangerPluginCommand", e);
        } catch (IllegalStateException ex) {
            // Besides busy (-1) and limit (-8), an IllegalStateException maps to -3. Other
            // exceptions propagate after the thread name is restored.
            id = -3;
            LOG.error("Error while execution ProcessRangerPluginCommand", ex);
        } finally {
            Thread.currentThread().setName(oriName);
        }
        return id;
    }
}
