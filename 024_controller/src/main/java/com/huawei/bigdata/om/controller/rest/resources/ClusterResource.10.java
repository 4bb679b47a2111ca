package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmServiceImpl;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;
import com.huawei.bigdata.om.controller.api.common.summary.SummaryItem;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientCnInfoModel;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.QueryMPPDBClientInfos;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implements the cluster service: HDFS name services, MPPDB client queries, pack lookup, log
 * search roles, maintenance mode for the cluster, its services, its hosts and OMS, and localized
 * service summaries.
 */
@Service
public class ClusterResource implements ClusterService {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);
    /**
     * Read once when the bean is created; writeProperties reads the variable again on every call.
     */
    public String controllerHome = System.getenv("CONTROLLER_HOME");

    @Autowired
    Clusters clusters;

    @Autowired
    EntityDataPersistTransactionContext<ManagedCluster> clusterDataPersist;

    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    protected ConversionUtil conversionUtil;
    @Inject
    protected StackLanguageRepository stackLanuageRepository;
    @Autowired
    EntityDataPersistTransactionContext<ManagedService> serviceDataPersist;
    @Autowired
    EntityDataPersistTransactionContext<ManagedNode> nodeDataPersist;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Autowired
    private MPPDBClientManage mppdbClientManage;

    @Autowired
    private LogResource logResource;

    @Override
    public List<NameServicesInfoList> getNameService() {
        // Lists one entry per cluster that has HDFS installed; clusters without HDFS are skipped,
        // so the result can be empty.
        List<NameServicesInfoList> nameServicesInfoList = new ArrayList<NameServicesInfoList>();
        for (ClusterHandle ch : clusters.getClusters()) {
            ValidateUtil.checkNull(ch);
            ValidateUtil.checkNull(ch.getManagedCluster());

            NameServicesInfoList nameServicesInfo = new NameServicesInfoList();
            Set<String> nameServiceSet = new HashSet<String>();
            int clusterId = ch.getManagedCluster().getId();
            Component component = getInstalledService(clusterId, "HDFS");
            if (null == component) {
                continue;
            }
            Collection<RoleInstance> nameNodeList = getRoleInstances(clusterId, "HDFS", "NameNode");
            getNameServiceSet(nameNodeList, nameServiceSet);
            nameServicesInfo.setClusterID(clusterId);
            nameServicesInfo.setServiceName("HDFS");
            nameServicesInfo.setNameList(nameServiceSet);
            nameServicesInfoList.add(nameServicesInfo);
        }
        return nameServicesInfoList;
    }

    /**
     * Adds the pair name of every NameNode instance to the set; the set drops duplicate pair
     * names, and a null or empty list leaves it unchanged.
     */
    public void getNameServiceSet(Collection<RoleInstance> list, Set<String> nameServiceSet) {
        if (null != list && list.size() > 0) {
            for (RoleInstance roleInstance : list) {
                if (!StringUtils.isEmpty(roleInstance.getPairName())) {
                    if("NameNode".equals(roleInstance.getRoleName())) {
                        nameServiceSet.add(roleInstance.getPairName());
                    }
                }
            }
        }
    }

    /**
     * The total is counted before the page is fetched, so it covers every match. An empty page
     * returns null rather than an object carrying the total.
     */
    public QueryMPPDBClientInfos getMPPDBClientInfo(int clusterId, MPPDBClientQueryCondition mppdbClientQueryCondition) {
        int totalCount = mppdbClientManage.getTotalCount(clusterId, mppdbClientQueryCondition);

        QueryMPPDBClientInfos queryMPPDBClientInfos = new QueryMPPDBClientInfos();
        queryMPPDBClientInfos.setTotalCount(totalCount);

        List<MPPDBClientInfoEntity> mppdbClientInfos = mppdbClientManage.getQuery(clusterId, mppdbClientQueryCondition);

        if (mppdbClientInfos == null || mppdbClientInfos.isEmpty()) {
            return null;
        }

        queryMPPDBClientInfos.setMppdbClientInfoModels(conversionUtil
                .convertMPPDBClientInfoEntityToMPPDBClientInfoModel(mppdbClientInfos));
        return queryMPPDBClientInfos;
    }

    @Override
    public List<MPPDBClientCnInfoModel> getMPPDBClientCns(int clusterId) {
        List<String> cnInfoModels = mppdbClientManage.getMPPDBClientCnInfos(clusterId);

        return conversionUtil.convertMPPDBCnInfo(cnInfoModels);
    }

    @Override
    public ListString getLastedVersionPackList(String product) {
        ListString listString = new ListString();
        List<String> packInfos = stackInfoMgr.getLastedVersionPackList(product);
        listString.setList(packInfos);
        return listString;
    }

    @Override
    public String getLastedVersionPackListByDisplayName(String displayName) {

        // Returns the pack name of the first pack listed under a key equal to displayName, or null
        // if none matches or displayName is empty.
        Map<String, List<Pack>> packInfoMap = stackInfoMgr.getOrderPackListByVersion();

        for (Map.Entry<String, List<Pack>> entry : packInfoMap.entrySet()) {
            String name = entry.getKey();
            if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(displayName) && name.equals(displayName)) {
                return entry.getValue().get(0).getPackName();
            }
        }
        return null;
    }

    /**
     * Returns the stack name of the cluster with this id, or null when no cluster matches.
     */
    private String getClusterStackName(int clusterId) {
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (managedCluster != null && clusterId == managedCluster.getId()) {
                return clusterHandle.getStackName();
            }
        }
        return null;
    }

    /**
     * Any exception is logged and an empty LogSearchSupportRole is returned. When no component
     * matches, null is returned instead.
     */
    public LogSearchSupportRole getLogFileForRole(int clusterId, String serviceName, String roleName, String ip) {
        LOG.info("Enter getLogFileForRole.");
        LogSearchSupportRole logSearchSupportRole = new LogSearchSupportRole();
        try {
            LogSearch logSearch = logResource.getCompsLogSearchInfo(clusterId);
            filter(logSearch, serviceName, roleName);
            logSearchSupportRole = convert2LogSearchSupportRole(logSearch);
        } catch (Exception e) {
            LOG.error("Exception : ",e);
        }
        return logSearchSupportRole;
    }

    // Keeps only the given service and, inside it, only the given role.
    private void filter(LogSearch logSearch, String serviceName, String roleName) {
        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components = logSearch
                .getComponents();
        // Removing at index i shifts the next element into slot i, so i-- makes it checked too.
        // With five components, removing index 2 moves old index 3 to 2, and the loop looks at 2
        // again. The lists of logSearch are changed in place.
        for (int i = 0; i < components.size(); i++) {
            com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component = components.get(i);
            if (!StringUtils.equals(component.getName(), serviceName)) {
                components.remove(i);
                i--;
            } else {
                List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role> roles = component.getRoles();
                for (int j = 0; j < roles.size(); j++) {
                    com.huawei.bigdata.om.controller.api.common.data.logsearch.Role role = roles.get(j);
                    if (!StringUtils.equals(role.getName(), roleName)) {
                        roles.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Returns null when no component is left. If several roles remain, the last one's name and
     * categories win.
     */
    private LogSearchSupportRole convert2LogSearchSupportRole(LogSearch logSearch) {
        LogSearchSupportRole logSearchSupportRole = new LogSearchSupportRole();
        List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components = logSearch
                .getComponents();
        if (components == null || components.size() == 0) {
            return null;
        }

        for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component : components) {
            List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Role> roles = component.getRoles();
            for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Role role : roles) {
                logSearchSupportRole.setName(role.getName());
                logSearchSupportRole.setCategorys(role.getCategorys());
            }
        }
        return logSearchSupportRole;
    }

    @Autowired
    private AlarmServiceImpl alarmService;

    /**
     * Returns 0 on success and 1 on any exception. The cluster row is saved before the services
     * and nodes, so a later failure leaves the cluster mode already stored.
     */
    @Override
    public int updateClusterMaintenanceMode(String maintenanceMode, int clusterId) {

        try {
            List<ManagedCluster> managedClusterList = new ArrayList<>();
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            managedCluster.setClusterMaintenanceMode(maintenanceMode);
            ValidateUtil.checkNull(managedCluster);
            managedClusterList.add(managedCluster);
            clusterDataPersist.addOrUpdate(managedClusterList);
            // ON marks services and nodes AFFECTED and OFF clears them; any other value only
            // updates the cluster row.
            if (maintenanceMode.equals("ON")) {
                updateServiceAndHostMaintenanceMode(managedCluster, "AFFECTED", clusterId);
            }
            if (maintenanceMode.equals("OFF")) {
                updateServiceAndHostMaintenanceMode(managedCluster, "OFF", clusterId);
            }

            List<String> valueList = new ArrayList<>();
            valueList.add(String.valueOf(clusterId));
            // Alarm caches are only cleared when the mode goes OFF, keyed by the cluster id as a
            // string.
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean cluster alarms, cluster is {}", clusterId);
                alarmService.cleanAlarmCacheforMaintenanceMode("cluster", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("Update cluster maintenance mode fail, e is {}", e);
            return 1;
        }
    }

    /**
     * Items already set ON by hand keep ON, so switching the cluster off does not undo their own
     * maintenance mode. All services and allocated nodes are saved, changed or not.
     */
    private void updateServiceAndHostMaintenanceMode(ManagedCluster managedCluster, String maintenanceMode, int clusterId) {
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            if (!service.getServiceMaintenanceMode().equals("ON")) {
                service.setServiceMaintenanceMode(maintenanceMode);
            }
        }
        LOG.info("The service size is {}, maintenanceMode is {}.", services.size(), maintenanceMode);
        serviceDataPersist.addOrUpdate(services);

        List<ManagedNode> managedNodeList = new ArrayList<>();
        Collection<ManagedNode> managedNodes = clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes();
        for (ManagedNode managedNode : managedNodes) {
            if (!managedNode.getMaintenanceMode().equals("ON")) {
                managedNode.setMaintenanceMode(maintenanceMode);
            }
            managedNodeList.add(managedNode);
        }
        LOG.info("The node size is {}, maintenanceMode is {}.", managedNodeList.size(), maintenanceMode);
        nodeDataPersist.addOrUpdate(managedNodeList);

    }

    /**
     * Returns 0 on success and -1 on any exception. Services are only saved after every name in
     * the list is looked up.
     */
    @Override
    public int updateServiceMaintenanceMode(String maintenanceMode, int clusterId, ListString serviceNameList) {
        LOG.info("Enter update clusterId :{} services :{} maintenance mode :{}.", clusterId, serviceNameList, maintenanceMode);
        try {
            List<ManagedService> managedServiceList = new ArrayList<>();
            ManagedCluster managedCluster =
                    getManagedClusterById(clusterId);
            ValidateUtil.checkNull(managedCluster);

            for (String serviceName : serviceNameList.getList()) {
                ManagedService managedService = managedCluster.getService(serviceName);
                ValidateUtil.checkNull(managedService);
                if (null != managedCluster.getClusterMaintenanceMode()) {
                    String clusterMaintenanceMode = managedCluster.getClusterMaintenanceMode();
                    // Turning a service OFF while its cluster is ON sets it to AFFECTED, so it
                    // stays covered by the cluster's maintenance mode.
                    if (clusterMaintenanceMode.equals("ON") && maintenanceMode.equals("OFF")) {
                        managedService.setServiceMaintenanceMode("AFFECTED");
                    } else {
                        managedService.setServiceMaintenanceMode(maintenanceMode);
                    }
                } else {
                    managedService.setServiceMaintenanceMode(maintenanceMode);
                }
                managedServiceList.add(managedService);
            }

            serviceDataPersist.addOrUpdate(managedServiceList);

            List<String> valueList = new ArrayList<>();

            // Alarm keys have the form clusterId_serviceName, for example cluster 3 and service
            // HDFS give "3_HDFS".
            for (String serviceName : serviceNameList.getList()) {
                valueList.add(String.valueOf(clusterId) + "_" + serviceName);
            }
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean service alarms, service is {}", valueList);
                alarmService.cleanAlarmCacheforMaintenanceMode("service", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("updateServiceMaintenanceMode fail, the exception is {}", e);
            return -1;
        }
    }

    /**
     * Host names are matched against the nodes of every cluster, and every node with a matching
     * host name is updated. Returns 1 on the first unknown name before anything is saved, 0 on
     * success, 1 on any exception.
     */
    @Override
    public int updateHostsMaintenanceMode(String maintenanceMode, ListString nodeList) {
        LOG.info("Enter update hosts :{} maintenanceMode :{}.", nodeList, maintenanceMode);
        try {
            List<ManagedNode> managedNodeList = new ArrayList<>();
            Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();

            for (String nodeName : nodeList.getList()) {
                boolean nodeNameValid = false;
                for (ManagedNode managedNode : managedNodes) {
                    if (nodeName.equals(managedNode.getHostName())) {
                        nodeNameValid = true;
                        String clusterMaintenanceMode ;
                        int clusterId = managedNode.getClusterId();
                        // Cluster id -1 marks nodes that belong to OMS, whose mode comes from the
                        // OMS setting rather than a cluster.
                        if (String.valueOf(clusterId).equals("-1")) {
                            clusterMaintenanceMode = OMSUtil.getOMSMaintenanceMode();
                        } else {
                            ManagedCluster managedCluster = getManagedClusterById(clusterId);
                            ValidateUtil.checkNull(managedCluster);
                            clusterMaintenanceMode = managedCluster.getClusterMaintenanceMode();
                        }
                        // A host turned OFF while its cluster or OMS is ON becomes AFFECTED rather
                        // than OFF.
                        if ("ON".equals(clusterMaintenanceMode) && maintenanceMode.equals("OFF")) {
                            managedNode.setMaintenanceMode("AFFECTED");
                        } else {
                            managedNode.setMaintenanceMode(maintenanceMode);
                        }
                        managedNodeList.add(managedNode);
                    }
                }
                if (!nodeNameValid) {
                    LOG.error("updateNodeMaintenanceMode fail, the nodeName {} is invalid", nodeName);
                    return 1;
                }
            }

            nodeDataPersist.addOrUpdate(managedNodeList);
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean nodes alarms, nodeList is {}.", nodeList.getList());
                // Node alarms are keyed by the host names as given in the request.
                alarmService.cleanAlarmCacheforMaintenanceMode("node", nodeList.getList());
            }
            return 0;
        } catch (Exception e) {
            LOG.error("updateNodeMaintenanceMode fail, the exception is {}", e);
            return 1;
        }
    }

    /**
     * Returns 0 on success and -1 on any exception. The property file is written first;
     * writeProperties only logs its IO errors, so the nodes are still saved if the write fails.
     */
    @Override
    public int operateOmsMaintenanceMode(String maintenanceMode) {

        try {
            writeProperties("oms.maintenanceMode", maintenanceMode);
            List<ManagedNode> nodes = new ArrayList<>();
            ManagedNode managedNode ;
            for (ManagedNode node : OMSUtil.getOMSNode()) {
                // Only nodes with cluster id -1 are updated; nodes already ON keep ON in both
                // directions.
                if (String.valueOf(node.getClusterId()).equals("-1")) {
                    if (maintenanceMode.equals("ON") && !node.getMaintenanceMode().equals("ON")) {
                        node.setMaintenanceMode("AFFECTED");
                    }
                    if (maintenanceMode.equals("OFF") && !node.getMaintenanceMode().equals("ON")) {
                        node.setMaintenanceMode("OFF");
                    }
                    managedNode = node;
                    nodes.add(managedNode);
                }
            }
            nodeDataPersist.addOrUpdate(nodes);
            List<String> valueList = new ArrayList<>();
            // OMS alarms are cleared with type "cluster" and key "-1", the same form as a cluster
            // id.
            valueList.add("-1");
            if (maintenanceMode.equals("OFF")) {
                LOG.info("Need clean oms alarms.");
                alarmService.cleanAlarmCacheforMaintenanceMode("cluster", valueList);
            }
            return 0;
        } catch (Exception e) {
            LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
            return -1;
        }
    }

    /**
     * Sets one key in omsConfig.properties under CONTROLLER_HOME, keeping the other keys. IO
     * errors are logged, not thrown.
     */
    public static void writeProperties(String keyname, String keyvalue) {
        FileInputStream fis = null;
        OutputStream fos = null;
        File file;
        try {
            String controllerHome = System.getenv("CONTROLLER_HOME");
            // If CONTROLLER_HOME is unset, string concatenation gives a path starting with "null".
            String profilepath = controllerHome + "/etc/om/omsConfig.properties";
            String NormalizationFilePath=FileUtil.normalizationFilePath(profilepath);
            file = new File(NormalizationFilePath);
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file must be loaded before the output stream is opened, because opening
            // FileOutputStream truncates the file and every other key would be lost.
            fis = new FileInputStream(profilepath);
            Properties props = new Properties();
            // 将属性文件流装载到Properties对象中
            props.load(fis);
            fos = new FileOutputStream(profilepath);
            // 调用 Hashtable 的方法 put。使用 getProperty 方法提供并行性。
            // 强制要求为属性的键和值使用字符串。返回值是 Hashtable 调用 put 的结果。
            props.setProperty(keyname, keyvalue);
            // store rewrites the whole file, with this text as a header comment.
            props.store(fos, "Update '" + keyname + "' value");
        } catch (IOException e) {
            LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
        } finally {
            if ( null != fis ) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
                }
            }
            if ( null != fos ) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LOG.error("Write oms MaintenanceMode fail, the exception is {}", e);
                }
            }
        }
    }

    /**
     * Lists host names whose mode is exactly ON; AFFECTED nodes and nodes with no mode are left
     * out.
     */
    @Override
    public ListString getManagerNodeList(int clusterId) {
        List<String> nodeList = new ArrayList<>();
        Collection<ManagedNode> managedNodes = clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes();
        for (ManagedNode managedNode : managedNodes) {
            if (null != managedNode.getMaintenanceMode() && managedNode.getMaintenanceMode().equals("ON")) {
                nodeList.add(managedNode.getHostName());
            }
        }
        ListString listString = new ListString();
        listString.setList(nodeList);
        LOG.info("The listString is {}", listString.getList());
        return listString;
    }

    /**
     * Returns null when the cluster or the component's summaries are not found.
     */
    public Summaries getSummariesByServiceName(int clusterId, String serviceName) {
        Summaries summaries;
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            return null;
        }
        String stackName = clusterHandle.getStackName();

        com.huawei.bigdata.om.controller.model.stack.component.Component stackComponent = stackDef
                .getStackComponent(stackName, serviceName);
        summaries = stackComponent != null ? stackComponent.getSummaries() : null;
        if (summaries != null) {
            String componentName = clusterUtil.getComponentName(clusterId, serviceName);
            String packName = clusterUtil.getPackNameByComponentName(clusterId, componentName);
            for (SummaryItem summaryItem : summaries.getSummarysItem()) {
                // A description holding "##" is taken as already translated, so the loop stops
                // there and a repeat call does not wrap the texts twice.
                if (summaryItem.getDescription().contains("##")) {
                    break;
                }
                // The description is used as a resource key and replaced by the Chinese and
                // English texts joined by "##", for example "<zh text>##<en text>".
                summaryItem.setDescription(
                        stackLanuageRepository.getLanRes(stackName, packName, componentName, "zh-cn",
                                summaryItem.getDescription()) + "##" +
                                stackLanuageRepository.getLanRes(stackName, packName, componentName, "en-us",
                                        summaryItem.getDescription()));
            }
        }
        return summaries;
    }
}
