package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmXmlConfManager;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.AlarmThresholdManage;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.configupdater.PmsConfigUpdater;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * This class keeps alarm baselines, baseline templates and thresholds in step with metric and
 * report configuration, and pushes service display names to target components.
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    /**
     * 根据metric配置更新各服务的告警基线和基线模板
     */
    private void updateAlarmBaseline(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                     ClusterHandle clusterHandle,
                                     String source,
                                     List<String> clusterPackPathList) {

        List<Metric> allXmlMetricList = null;
        List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
        List<BaseEntity<BaselineTempletEntity>> entityList = new ArrayList<>();

        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        // This call is outside the try, so a failure while reading alarm definitions reaches the
        // caller instead of being logged.
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        try {
            allXmlMetricList = loadAllMetricFromXml(source);

            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {

                ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());
                if (managedService == null) {
                    LOG.info("The managedService is null, Service is {}", component.getName());
                    continue;
                }
                String componentName = managedService.getComponentName();
                for (Metric metric : allXmlMetricList) {
                    // Only metrics whose uplimit is exactly the string "0" and whose collect
                    // service equals this service's component type become baselines. A null
                    // collect service throws here and ends the whole update through the catch
                    // below.
                    if (!StringUtils.equals(metric.getUplimit(), "0") || !metric.getCollectService().equals(componentName)) continue;
                    BaselineEntity baselineEntity = new BaselineEntity(metric, component.getName(), source);
                    bslEntityList.add(baselineEntity);
                    // 从告警定义里获取指标对应的告警，并设置告警等级
                    AlarmDefinition alarmDefinition = getMetricAlarmInfo(metric, alarmXmlDefinitions);
                    if (alarmDefinition != null) {
                        // The alarm level is set on the shared metric after the BaselineEntity is
                        // built and before the BaselineTempletEntity is built from it.
                        metric.setAlarmLevel(alarmDefinition.getIalarmseverity());
                    }
                    BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(metric, component.getName(), source);
                    entityList.add(baselineTempletEntity);
                }
            }
            // Persisting happens only after all components are scanned. An exception anywhere in
            // the loop means neither list is saved.
            if (!bslEntityList.isEmpty() && !baselinePersist.addOrUpdate(bslEntityList)) {
                LOG.error("Failed to update baseline data, bslEntityList={}", bslEntityList);
            }
            if (!entityList.isEmpty() && !baselineTempletPersist.addOrUpdate(entityList)) {
                LOG.error("Failed to update baselineTemplet data, bslEntityList={}", bslEntityList);
            }
        } catch (Exception e) {
            LOG.error("load metric xml failed, because: {}", e);
        }
    }

    /**
     * <br> [功能简述] 从告警定义列表里获取指标对应的告警定义
     */
    public AlarmDefinition getMetricAlarmInfo(Metric metric, List<AlarmDefinition> alarmXmlDefinitions) {

        String alarmId = metric.getAlarmId();

        if (StringUtils.isEmpty(alarmId)) { // 证明没有告警ID
            LOG.error("The metric {} alarm id is empty.", metric.getName());
            return null;
        }
        if (CollectionUtils.isEmpty(alarmXmlDefinitions)) {
            LOG.error("The alarm definition list is empty.");
            return null;
        }
        // The first definition whose ID matches wins. null is returned, with an error log, when
        // the metric has no alarm ID, the list is null or empty, or nothing matches.
        for (AlarmDefinition alarmDefinition : alarmXmlDefinitions) {
            if (alarmId.equals(alarmDefinition.getSvalarmid())) {
                return alarmDefinition;
            }
        }
        LOG.error("The metric {} alarm id {} can not find in alarm definitions.", metric.getName(), alarmId);
        return null;
    }

    /*
     * 生成上报指标的告警阈值信息
     */
    private AlarmThresholdInfo getAlarmThresholdInfoForReport(String source,
                                                              String metricName,
                                                              MonitorReportAlarm reportAlarm,
                                                              com.huawei.bigdata.om.controller.api.model.Component component) {
        AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
        alarmInfo.setMetricName(metricName);
        alarmInfo.setServiceName(component.getName());
        alarmInfo.setSource(source);
        alarmInfo.setServerType("FusionInsight");
        // The threshold fields carry report settings, not numbers. Critical holds the alarm ID,
        // major holds the YES/NO enable flag, minor holds "node", and warning holds "-1".
        alarmInfo.setAlarmThrCritical(reportAlarm.getAlarmId());
        // Alarm "3500" is always reported as disabled, whatever its alarmEnable says. For other
        // alarms, only a case-insensitive "false" disables them; null or any other value enables
        // them. getAlarmId() must not be null, or equals throws.
        if (reportAlarm.getAlarmId().equals("3500")) {
            alarmInfo.setAlarmThrMajor("NO");
        } else {
            if (StringUtils.equalsIgnoreCase(reportAlarm.getAlarmEnable(), "false")) {
                alarmInfo.setAlarmThrMajor("NO");
            } else {
                alarmInfo.setAlarmThrMajor("YES");
            }
        }
        alarmInfo.setAlarmThrMinor("node");
        alarmInfo.setAlarmThrWarning("-1");
        // 填充比较类型
        int compareMode = reportAlarm.getCompareMode().equals("0") ? 0 : 1;
        alarmInfo.setCompareType(compareMode);
        return alarmInfo;
    }

    /**
     * 根据上报配置更新告警阈值、告警基线和基线模板
     */
    private void updateAlarmThresholdForReport(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                               ClusterHandle clusterHandle,
                                               String source,
                                               List<String> clusterPackPathList) {
        Map<String, MonitorReportBasic> monitorReportBasicMap = PmsConfigUpdater.getMonitorReportBasicMap(source);
        // 每一个属性对应的服务，告警配置项
        Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap = PmsConfigUpdater.getReportAttributeAlarmWithService(monitorReportBasicMap);
        Map<String, Integer> alarmDefinitionLevelMap = new HashMap<>();
        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        // 告警对应的告警级别
        for (AlarmDefinition alarmDefinition : alarmXmlDefinitions) {
            alarmDefinitionLevelMap.put(alarmDefinition.getSvalarmid(), alarmDefinition.getIalarmseverity());
        }
        // 如果告警配置为空，直接返回
        if (MapUtils.isEmpty(reportAlarmMap)) {
            return;
        }
        try {
            List<AlarmThresholdInfo> alarmInfos = new ArrayList<>();
            List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
            List<BaseEntity<BaselineTempletEntity>> templateEntityList = new ArrayList<>();
            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {

                ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());
                if (managedService == null) {
                    LOG.info("The managedService is null, Service is {}", component.getName());
                    continue;
                }

                if (!reportAlarmMap.containsKey(managedService.getComponentName())) continue;

                Map<String, MonitorReportAlarm> reportMetricMap = reportAlarmMap.get(managedService.getComponentName());
                for (Map.Entry<String, MonitorReportAlarm> entry : reportMetricMap.entrySet()) {
                    MonitorReportAlarm reportAlarm = entry.getValue();
                    // 产生告警阈值设置的包装对象
                    AlarmThresholdInfo alarmInfo = getAlarmThresholdInfoForReport(source, entry.getKey(), reportAlarm, component);
                    // 将每一个告警信息添加到alarmInfos
                    alarmInfos.add(alarmInfo);
                    // 将每一个指标的基线加入列表
                    BaselineEntity newBaselineEntity = new BaselineEntity(entry.getKey(), reportAlarm, component.getName(), source);
                    bslEntityList.add(newBaselineEntity);
                    // 补充每一个指标的属性模板
                    BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(entry.getKey(), reportAlarm, component.getName(), alarmDefinitionLevelMap, source);
                    templateEntityList.add(baselineTempletEntity);
                }
            }
            // 更新内存里的告警配置
            alarmThresholdManage.setAlarmThresholdList(alarmInfos);
            // 上报阈值信息
            alarmThresholdManage.alarmThresholdUpdateReport();
            if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
                LOG.error("init AlarmCacheMap Fail ");
            }
            if (!bslEntityList.isEmpty() && !baselinePersist.addOrUpdate(bslEntityList)) {
                LOG.error("Failed to update baseline data, bslEntityList={}", bslEntityList);
            }
            // 补充每一个指标的属性模板到数据库
            if (!templateEntityList.isEmpty() && !baselineTempletPersist.addOrUpdate(templateEntityList)) {
                LOG.error("Failed to update baselineTemplet data, bslEntityList={}", bslEntityList);
            }
        } catch (Exception e) {
            LOG.error("load metric xml failed, because: {}", e);
        }
    }


    public List<Metric> loadAllMetricFromXml(String source) throws Exception {
        // source must be a decimal cluster ID, or NumberFormatException is thrown.
        int clusterId = Integer.parseInt(source);
        MetricConfigManager metricConfigManager = getMetricConManger(clusterId);
        if (null == metricConfigManager) {
            LOG.error("Get null metricconfig");
            throw new InvalidParameterException("Can not create the metric file handle instance.");
        }

        List<String> serviceList = null;
        List<Metric> serviceMetricList = null;
        List<Metric> allMetricList = new ArrayList<>();
        List<String> typeList = metricConfigManager.getMintorType(clusterId);

        for (String typeName : typeList) {
            serviceList = metricConfigManager.getServices(clusterId, typeName);
            for (String serviceName : serviceList) {
                serviceMetricList = metricConfigManager.getAllMetricsOfService(clusterId, serviceName);
                allMetricList.addAll(serviceMetricList);
            }
        }

        LOG.info("_hc_ start add healthcheck metric");
        int healthCheckMetricCnt = 0;
        typeList = metricConfigManager.getHealthCheckMintorType(clusterId);
        LOG.info("_hc_ get healthcheck get monitorType={}", typeList);
        for (String typeName : typeList) {
            serviceList = metricConfigManager.getHealthCheckServices(clusterId, typeName);
            for (String serviceName : serviceList) {
                serviceMetricList = metricConfigManager.getHealthCheckMetricsByService(clusterId, serviceName);
                for (Metric m : serviceMetricList) {
                    // Regular metrics are added unconditionally, so duplicates among them are
                    // kept. Health-check metrics are added only if no equal Metric is already
                    // present. The count covers only the ones added.
                    if (!allMetricList.contains(m)) {
                        allMetricList.add(m);
                        healthCheckMetricCnt++;
                    }
                }
            }
        }
        LOG.info("_hc_ add health check metrix cnt={}", healthCheckMetricCnt);

        return allMetricList;
    }

    public MetricConfigManager getMetricConManger(int clusterId) {
        return MetricConfigManager.getInstance(clusterId);
    }

    /**
     * 删除服务的告警基线数据
     *
     * @param serviceName
     */
    private void clearBaselineData(String serviceName, String clusterId) {
        List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
        List<BaselineEntity> baselineEntityList = persistenceQueryHandler.getBaselineData(serviceName, clusterId);
        // Null rows are skipped. When nothing remains, delete is not called at all.
        for (BaselineEntity baselineEntity : baselineEntityList) {
            if (baselineEntity != null) {
                bslEntityList.add(baselineEntity);
            }
        }

        if (!bslEntityList.isEmpty() && !baselinePersist.delete(bslEntityList)) {
            LOG.error("Failed to alarm bsl data, bslEntityList={}", bslEntityList);
        }
    }

    public void clearAlarmData(String serviceName, String clusterId) {
        clearBaselineData(serviceName, clusterId);
        clearBaselineTempletData(serviceName, clusterId);
        clearAlarmThreshold(serviceName, clusterId);
        // The cache is rebuilt after all three deletions. Deletion failures are only logged, so
        // the rebuild still runs.
        if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
            LOG.error("init AlarmCacheMap Fail ");
        }
    }

    /**
     * 删除服务的告警基线模板数据
     *
     * @param serviceName
     * @param clusterId
     */
    private void clearBaselineTempletData(String serviceName, String clusterId) {
        List<BaseEntity<BaselineTempletEntity>> bslTempEntityList = new ArrayList<>();
        List<BaselineTempletEntity> baselineTempletEntityList = persistenceQueryHandler.getBaselineTemplateData(serviceName, clusterId);
        for (BaselineTempletEntity baselineTempletEntity : baselineTempletEntityList) {
            if (baselineTempletEntity != null) {
                bslTempEntityList.add(baselineTempletEntity);
            }
        }

        if (!bslTempEntityList.isEmpty() && !baselineTempletPersist.delete(bslTempEntityList)) {
            LOG.error("Failed to alarm bsTemplet data, bslTempEntityList={}", bslTempEntityList);
        }
    }

    /**
     * 删除服务的告警阈值数据
     *
     * @param serviceName
     */
    private void clearAlarmThreshold(String serviceName, String clusterId) {
        List<BaseEntity<PmAlarmThresholdEntity>> presentAlarmList = new ArrayList<>();
        List<PmAlarmThresholdEntity> pmAlarmThresholdEntityList = pmAlarmThresholdDao.getAlarmThresholdEntity(serviceName, clusterId);
        for (PmAlarmThresholdEntity pmAlarmThresholdEntity : pmAlarmThresholdEntityList) {
            if (pmAlarmThresholdEntity != null) {
                presentAlarmList.add(pmAlarmThresholdEntity);
            }
        }

        if (!presentAlarmList.isEmpty() && !dataPersist.delete(presentAlarmList)) {
            LOG.error("Failed to alarm threshold data, presentAlarmList={}", presentAlarmList);
        }
    }

    /**
     * Format is "target:names#target:names". It is checked for null before every split.
     */
    @Value("${push.displayname}")
    private String targetServices;

    @Autowired
    PmAlarmThresholdDao pmAlarmThresholdDao;

    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    @Autowired
    DataPersistTransactionContext<PmAlarmThresholdEntity> dataPersist;

    @Autowired
    DataPersistTransactionContext<BaselineEntity> baselinePersist;

    @Autowired
    DataPersistTransactionContext<BaselineTempletEntity> baselineTempletPersist;

    @Autowired
    private AlarmThresholdManage alarmThresholdManage;

    public void transmitService(List<com.huawei.bigdata.om.controller.api.model.Component> services, int clusterId, ManagedCluster managedCluster, boolean addInstance) {
        List<com.huawei.bigdata.om.controller.api.model.Component> servicesList = getComponents(services, managedCluster, addInstance);
        // targetServices格式: 目标组件:需要维护的组件名#目标组件:需要维护的组件名...
        ValidateUtil.checkNull(new String[]{targetServices});
        String[] components = targetServices.split("#");
        for (String component : components) {
            ValidateUtil.checkNull(new String[]{component});
            // Every '#'-separated entry must contain ':', or index 1 on the next line throws
            // ArrayIndexOutOfBoundsException. For "T1:c1,c2#T2:c3", the target is T1 with the list
            // text "c1,c2", then T2 with "c3".
            String targetService = component.split(":")[0];//目标组件名称
            String componentsName = component.split(":")[1];//需要维护的组件名
            boolean targetServiceExit = false;
            for (com.huawei.bigdata.om.controller.api.model.Component service : services) {
//              目标组件存在于本次服务列表中
                if (targetService.equals(service.getComponentName())) {
                    targetServiceExit = true;
                    Map<String, Map<String, String>> maps = getMap(servicesList, componentsName);
                    if (null != maps && !maps.isEmpty()) {
//                        查找目标组件所在节点的IP
                        List<String> ips = getTargetIps(targetService, managedCluster, addInstance, service);
                        for (String ip : ips) {
//                            在目标组件的各节点上维护组件名称与显示名的映射关系
                            boolean result = displayNameMaintenance(clusterId, targetService, ip, maps);
                            if (!result) {
                                // Throwing stops the remaining IPs and entries, but pushes already
                                // made to earlier IPs are not undone.
                                throw new IllegalArgumentException("Transmit service name failed.");
                            }
                        }
                    }
                }
            }
//          目标组件不在本次服务列表中
            if (!targetServiceExit) {
                for (com.huawei.bigdata.om.controller.api.model.Component service : services) {
                    // Membership is a substring test on the raw text after ':', not an exact match
                    // against a list of names.
                    if (componentsName.contains(service.getComponentName())) {
//                        本次服务属于需要维护的组件时，仍向集群中已有的目标组件推送映射
                        Map<String, Map<String, String>> maps = getMap(servicesList, componentsName);
                        if (null != maps && !maps.isEmpty()) {
//                        查找目标组件所在节点的IP
                            List<String> ips = getTargetIps(targetService, managedCluster, addInstance, null);
                            for (String ip : ips) {
//                            在目标组件的各节点上维护组件名称与显示名的映射关系
                                boolean result = displayNameMaintenance(clusterId, targetService, ip, maps);
                                if (!result) {
                                    throw new IllegalArgumentException("Transmit service name failed.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public Map<String, Map<String, String>> getMap(List<com.huawei.bigdata.om.controller.api.model.Component> servicesList, String componentsName) {
//      按组件类型收集需要维护的组件的名称与显示名映射
        Map<String, Map<String, String>> maps = new HashMap<>();
        for (com.huawei.bigdata.om.controller.api.model.Component comp : servicesList) {
            if (componentsName.contains(comp.getComponentName())) {
                // Components are grouped by component type and then mapped name to display name. A
                // repeated name keeps the last display name seen.
                if (maps.containsKey(comp.getComponentName())) {
                    maps.get(comp.getComponentName()).put(comp.getName(), comp.getDisplayName());
                    continue;
                }
                Map<String, String> mapStr = new HashMap<>();
                mapStr.put(comp.getName(), comp.getDisplayName());
                maps.put(comp.getComponentName(), mapStr);
            }
        }
        return maps;
    }

    public List<String> getTargetIps(String componentName, ManagedCluster managedCluster, boolean addInstance, com.huawei.bigdata.om.controller.api.model.Component service) {
        List<String> ips = new ArrayList<>();
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService one : managedServices) {
            // Every role instance of every service of this component type adds its host IP. A host
            // running several instances appears several times.
            if (one.getComponentName().equals(componentName)) {
                List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode node = managedRoleInstance.getAssociatedNode();
                    ips.add(node.getHostIP());
                }
            }
        }
        return ips;
    }

    public List<com.huawei.bigdata.om.controller.api.model.Component> getComponents(List<com.huawei.bigdata.om.controller.api.model.Component> services, ManagedCluster managedCluster, boolean addInstance) {
        // A CopyOnWriteArrayList is used because components are appended to this list while it is
        // being iterated below. Each for-each loop walks a snapshot, so nothing is thrown, and
        // components added for one targetServices entry are only visited by the loops of later
        // entries.
        List<com.huawei.bigdata.om.controller.api.model.Component> list = new CopyOnWriteArrayList<>();
        list.addAll(services);
        List<ManagedService> managedServices = managedCluster.getServices();
        // targetServices格式: 目标组件:需要维护的组件名#目标组件:需要维护的组件名...
        ValidateUtil.checkNull(new String[]{targetServices});
        String[] components = targetServices.split("#");
        for (String com1 : components) {
            ValidateUtil.checkNull(new String[]{com1});
            String targetService = com1.split(":")[0];//目标组件名称
            for (com.huawei.bigdata.om.controller.api.model.Component comp : list) {
                for (ManagedService one : managedServices) {
                    // For every pair of a listed component and a cluster service with a different
                    // name, a copy of that service is appended. Its single Role carries one Node
                    // per role instance, with only the host IP filled in. When addInstance is
                    // true, services of the target component type are never copied.
                    if ((addInstance && one.getComponentName().equals(targetService))
                            || comp.getName().equals(one.getName())) {
                        continue;
                    }
                    com.huawei.bigdata.om.controller.api.model.Component component = new com.huawei.bigdata.om.controller.api.model.Component();
                    component.setComponentName(one.getComponentName());
                    component.setDisplayName(one.getDisplayName());
                    component.setName(one.getName());
                    List<Node> nodeList = new ArrayList<>();
                    List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
                    for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                        Node newNode = new Node();
                        ManagedNode node = managedRoleInstance.getAssociatedNode();
                        newNode.setIpAddress(node.getHostIP());
                        nodeList.add(newNode);
                    }
                    ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
                    com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
                    role.setNodes(nodeList);
                    roleList.add(role);
                    component.setRoleList(roleList);
                    list.add(component);
                }
            }
        }
        return list;
    }
}
