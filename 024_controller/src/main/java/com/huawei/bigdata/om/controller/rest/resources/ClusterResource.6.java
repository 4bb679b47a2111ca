package com.huawei.bigdata.om.controller.rest.resources;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.UserPrivilageBean;
import com.huawei.bigdata.om.controller.api.common.utils.XmlBeanCompressTool;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.UserPrivilageInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UserPrivilegeInfo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Controller-side ClusterService. It reads cluster, service and log-collect definitions, keeps
 * per-user privilege rows, and passes health-check calls to HealthCheckManager, mapping bad input
 * to fixed return codes.
 */
@Service
public class ClusterResource implements ClusterService {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    @Autowired
    private UserPrivilageInfoDao userPrivilageInfoDao;

    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    HealthCheckManager healthCheckManager;

    @Autowired
    DataPersistTransactionContext<UserPrivilegeInfo> userPrivilegeInfoPersist;

    /**
     * Lists the database users of one service, as described by the password-modify items of its
     * component. An empty list is returned on a blank service name, a missing config map or no
     * items.
     */
    private List<UserInfo> getDatabaseUserInfo(ManagedService service, Map<String, Map<String, PwdItem>> comUserConfMap,
        String stackName) {
        String serviceName = service.getName();
        List<UserInfo> userInfoList = new ArrayList<UserInfo>();
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Parameters is illegal, serviceName={}", serviceName);
            return userInfoList;
        }
        if (comUserConfMap == null) {
            LOG.debug("Get modify password role failed, for pwd configs is null, {}", serviceName);
            return userInfoList;
        }
        Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
        if (null != pwdItemMap && !pwdItemMap.isEmpty()) {
            PwdItem pwdItem = null;
            String userName = null;
            String configName = null;
            ConfigItem configItem = null;
            String roleName = null;
            for (Map.Entry<String, PwdItem> entry : pwdItemMap.entrySet()) {
                // Reset on each entry so a match found for an earlier password item cannot be
                // reused for this one.
                configItem = null;
                pwdItem = entry.getValue();
                configName = pwdItem.getUserconfig().getValue();
                roleName = pwdItem.getLaunchrole().getValue();
                ManagedRole managedRole = service.getRole(roleName);

                if (null != managedRole) {
                    Map<String, Map<String, ConfigItem>> configItemMap = managedRole.getResolvedConfigurations();
                    // Every config group of the launch role is searched. The loop does not stop at
                    // a match, so the last group holding the key wins.
                    for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : configItemMap.entrySet()) {
                        for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                            if (configItemEntry.getKey().equals(configName)) {
                                configItem = configItemEntry.getValue();
                            }
                        }
                    }

                }

                if (configItem == null) {
                    LOG.debug("Found db config item is null in configDefinitionRepository, {}", serviceName);
                    continue;
                }
                userName = (String) configItem.getValue().get("value");
                // A bad entry is skipped rather than ending the loop, so the other password items
                // are still reported.
                if (ValidateUtil.isNull(userName, configName)) {
                    LOG.warn("Found db userName is null in configItem, {}", serviceName);
                    continue;
                }
                UserInfo userInfo = new UserInfo();
                // Entries take the form "config:user". A config "db.user" with value "omm" gives
                // "db.user:omm".
                userInfo.setUserName(configName + ":" + userName);
                userInfoList.add(userInfo);
            }
        } else {
            LOG.debug("Get modify password items failure, maybe service {} not support modify database password.",
                serviceName);
        }

        return userInfoList;

    }

    /**
     * 获取服务配置的数据库用户信息
     */
    public List<UserInfo> getDatabaseUserInfo(int clusterId, String serviceName) {
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("The clusterHandle is null.");
            return new ArrayList<UserInfo>();
        }
        String stackName = clusterHandle.getStackName();
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.error("The managedCluster is null.");
            return new ArrayList<UserInfo>();
        }

        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("The managedService is null, Service is {}", serviceName);
            return new ArrayList<UserInfo>();
        }

        // The password-modify items are looked up for the packs of this cluster only.
        Map<String, Map<String, PwdItem>> comUserConfMap = stackDef.getSupportPwdModifyConfig(
            new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));

        return getDatabaseUserInfo(managedService, comUserConfMap, stackName);
    }

    public Logtypes getCompsLogTypes(int clusterId) {
        LOG.info("Enter getCompsLogTypes.");

        LogTypes logTypes = stackDef.getLogCollectInfo("DEFAULT_STACK");

        // Pack filtering applies only to a positive clusterId. Otherwise the default stack
        // template is used unchanged.
        if (clusterId > 0) {
            filterLogCollectComps(clusterId, logTypes);
        }

        logTypes.sort();

        LOG.debug("Leave getCompsLogTypes.");

        return transform(logTypes, clusterId);
    }

    private Logtypes transform(LogTypes logTypes, int clusterId) {
        Logtypes lt = new Logtypes();
        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components = new ArrayList<>();

        for (com.huawei.bigdata.om.controller.model.stack.logcollect.Component component : logTypes.getComponent()) {
            com.huawei.bigdata.om.controller.api.common.data.logcollect.Component comp = new com.huawei.bigdata.om.controller.api.common.data.logcollect.Component();
            comp.setName(component.getName());
            for (com.huawei.bigdata.om.controller.model.stack.logcollect.Property property : component.getProperty()) {
                com.huawei.bigdata.om.controller.api.common.data.logcollect.Property prop = new com.huawei.bigdata.om.controller.api.common.data.logcollect.Property();
                prop.setPath(property.getPath());
                prop.setType(property.getType());
                comp.getProperty().add(prop);
            }
            components.add(comp);
        }

        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> componentsForLt = lt.getComponent();
        // When present, the Manager entry is always placed first. It is the template object itself
        // and is not a copy.
        com.huawei.bigdata.om.controller.api.common.data.logcollect.Component componentOMS = getOMSComponent(components);
        if (componentOMS != null) {
            componentOMS.setDisplayName(componentOMS.getName());
            componentOMS.setComponentName(componentOMS.getName());
            componentsForLt.add(componentOMS);
        }

        // A clusterId of 0 or less adds no service components, so the result then holds at most
        // the Manager entry.
        if (clusterId > 0) {
            List<ManagedService> services = getManagedClusterById(clusterId).getServices();
            // With no template components or no services, only the Manager entry, if any, is
            // returned.
            if (CollectionUtils.isEmpty(components) || CollectionUtils.isEmpty(services)) {
                return lt;
            }
            for (ManagedService managedService : services) {
                com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component = getServiceByName(
                    components, managedService.getComponentName());
                if (null == component) {
                    LOG.debug("{} not find component", managedService.getDisplayName());
                    continue;
                }
                component.setComponentName(managedService.getComponentName());
                component.setDisplayName(managedService.getDisplayName());
                component.setName(managedService.getName());
                componentsForLt.add(component);

            }
        }

        return lt;

    }

    public com.huawei.bigdata.om.controller.api.common.data.logcollect.Component getOMSComponent(List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components) {
        if (CollectionUtils.isEmpty(components)) {
            LOG.error("components is null");
            return null;
        }
        for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component : components) {
            // The match is exact and case-sensitive, and the first one wins.
            if (component.getName().equals("Manager")) {
                return component;
            }
        }
        LOG.error("no contains Manager");
        return null;

    }

    public com.huawei.bigdata.om.controller.api.common.data.logcollect.Component getServiceByName(
        List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> components, String componentName) {

        // Returns null on empty input, on no match, or when the only match cannot be cloned.
        if (CollectionUtils.isEmpty(components) || StringUtils.isBlank(componentName)) {
            LOG.error("param is invalid:{},{}", components, componentName);
            return null;
        }

        for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component : components) {
            if (component.getName().equals(componentName)) {
                try {
                    // A clone is returned so that each service can rename its own copy. Several
                    // services sharing one component name would otherwise overwrite one another's
                    // name and display name on a single shared object.
                    return component.clone();
                }
                catch (CloneNotSupportedException e) {
                    LOG.error("clone component exception:{}", e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 当前集群包版本与包模板中元素不一致，则删掉元素，避免展示不一致的组件
     */
    private void filterLogCollectComps(int clusterId, LogTypes logTypes) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (null == services || managedCluster.getClusterDef() == null) {
            return;
        }
        Iterator<com.huawei.bigdata.om.controller.model.stack.logcollect.Component> itr = logTypes.getComponent()
            .iterator();
        while (itr.hasNext()) {
            com.huawei.bigdata.om.controller.model.stack.logcollect.Component component = itr.next();
            for (ManagedService managedService : services) {
                // A template component is dropped only when an installed service has the same
                // component name and a different pack name. Components with no installed service
                // are kept.
                if (managedService.getComponentName().equals(component.getName())
                    && !managedService.getComponentPackName().equals(component.getPackName())) {
                    // Removing through the iterator is what allows dropping entries from the
                    // template list while walking it. The break is required: a second remove() for
                    // the same element would throw IllegalStateException.
                    itr.remove();
                    break;
                }
            }
        }

    }

    public List<String> getInstalledServiceNames(int clusterId) {

        List<String> installedServices = new ArrayList<>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (CollectionUtils.isEmpty(services)) {
            return installedServices;
        }
        for (ManagedService service : services) {
            // Component names are collected, not service names. Services that share a component
            // yield repeated names.
            installedServices.add(service.getComponentName());
        }

        return installedServices;
    }

    public List<Map<String, List<String>>> getHostServiceRoleMap(List<String> clusterIdList) {
        LOG.info("clusterIdList is :{} ", clusterIdList);
        List<Map<String, List<String>>> hostServiceRoleList = new ArrayList<Map<String, List<String>>>();
        for (String clusterId : clusterIdList) {
            Map<String, List<String>> hostServiceRoleMap = new LinkedHashMap<String, List<String>>();

            // A non-numeric id throws NumberFormatException from Integer.valueOf.
            ManagedCluster managedCluster = getManagedClusterById(Integer.valueOf(clusterId));
            ValidateUtil.checkNull(managedCluster);
            List<ManagedService> services = managedCluster.getServices();
            if (CollectionUtils.isEmpty(services)) {
                return hostServiceRoleList;
            }
            List<String> clusterName = new ArrayList<String>();
            clusterName.add(managedCluster.getName());
            // The "cluster_<id>" key is inserted first. Because the map is a LinkedHashMap, it
            // precedes the host IP keys, which follow in first-seen order.
            hostServiceRoleMap.put("cluster_" + clusterId, clusterName);
            for (ManagedService managedService : services) {
                for (ManagedRole role : managedService.getRoles()) {
                    // One entry is added per role instance. Two instances of the same role on one
                    // host give two identical strings.
                    for (ManagedRoleInstance instance : role.getRoleInstances()) {
                        ManagedNode managedNode = instance.getAssociatedNode();
                        if (hostServiceRoleMap.containsKey(managedNode.getHostIP())) {
                            List<String> serviceRoles = hostServiceRoleMap.get(managedNode.getHostIP());
                            serviceRoles.add(getServiceRoleConcatStr(managedService, role));
                        } else {
                            LOG.info("The managedNode.getHostIP() is new !");
                            List<String> serviceRoles = new ArrayList<String>();
                            hostServiceRoleMap.put(managedNode.getHostIP(), serviceRoles);
                            serviceRoles.add(getServiceRoleConcatStr(managedService, role));
                        }
                    }

                }
            }
            hostServiceRoleList.add(hostServiceRoleMap);

        }
        return hostServiceRoleList;
    }

    private String getServiceRoleConcatStr(ManagedService managedService, ManagedRole role) {
        // Built as "display(name):role". Display "HDFS", name "hdfs" and role "NameNode" give
        // "HDFS(hdfs):NameNode".
        return new StringBuilder(managedService.getDisplayName()).append("(").append(managedService.getName()).append(")")
            .append(":").append(role.getName()).toString();
    }

    public UserPrivilageBean getUserPrivilages(String userName, String userType) {
        LOG.info("Enter get User privilages.");
        // Null arguments and an undecodable name return null. A failed lookup or no rows return an
        // empty bean, so callers can tell bad input from no privileges.
        if (userName == null || userType == null) {
            LOG.error("Invalid arguments.");
            return null;
        }
        try {
            // Form decoding: "%40" becomes "@" and "+" becomes a space.
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            LOG.error("The user name is invalid.");
            return null;
        }
        List<UserPrivilegeInfo> userPrivBeans = null;
        try {
            userPrivBeans = userPrivilageInfoDao.retrieveAll(userName, userType);
            LOG.info("get userPriviBeans out.");
        }
        catch (Exception e) {
            // A DAO failure is logged and treated as no rows.
            LOG.error("Get user privilage info failed." + e);
        }
        if (userPrivBeans == null || userPrivBeans.isEmpty()) {
            LOG.info("userPrivs is empty.");
            return new UserPrivilageBean();
        }

        UserPrivilageBean userPrivilageBean = new UserPrivilageBean();
        ArrayList<String> privilages = new ArrayList<String>();
        for (UserPrivilegeInfo userBean : userPrivBeans) {
            privilages.add(userBean.getPrivilege());
        }

        userPrivilageBean.setPrivilages(privilages);
        LOG.info("Leave privs");
        return userPrivilageBean;
    }

    public String setUserPrivilages(String userName, String userType, UserPrivilageBean userPrivilages) {

        LOG.info("Enter set user privileges {},{}", userName, userType);

        // A null bean means no change and reports success.
        if (userPrivilages == null) {
            return "true";
        }
        List<UserPrivilegeInfo> oldUserPrivBeans = userPrivilageInfoDao.retrieveAll(userName, userType);
        List<String> oldUserPiviliges = new ArrayList<String>();
        for (UserPrivilegeInfo oldInfo : oldUserPrivBeans) {
            oldUserPiviliges.add(oldInfo.getPrivilege());
        }
        List<BaseEntity<UserPrivilegeInfo>> addedUserPrivBeans = new ArrayList<BaseEntity<UserPrivilegeInfo>>();
        List<BaseEntity<UserPrivilegeInfo>> deletedUserPrivBeans = new ArrayList<BaseEntity<UserPrivilegeInfo>>();
        UserPrivilegeInfo userPrivilegeInfo = null;
        // newInfo deal
        List<String> newUserPrivBeans = userPrivilages.getPrivilages();
        // The stored rows are brought to match the new list by difference. For example, old {A, B}
        // and new {B, C} deletes A, adds C and leaves B untouched. Duplicates in the new list
        // yield duplicate added rows.
        for (String userprivilege : newUserPrivBeans) {
            userPrivilegeInfo = new UserPrivilegeInfo();
            userPrivilegeInfo.setUserName(userName);
            userPrivilegeInfo.setUserType(userType);
            userPrivilegeInfo.setPrivilege(userprivilege);
            if (!oldUserPiviliges.contains(userprivilege)) {
                addedUserPrivBeans.add(userPrivilegeInfo);
            }
        }
        // oldInfo deal
        for (UserPrivilegeInfo oldInfo : oldUserPrivBeans) {
            if (!newUserPrivBeans.contains(oldInfo.getPrivilege())) {
                deletedUserPrivBeans.add(oldInfo);
            }
        }
        boolean result = true;
        // Deletes run before adds. A failed delete returns "false" with nothing added. A failed
        // add returns "false" after the deletes have already been applied.
        if (deletedUserPrivBeans != null && !deletedUserPrivBeans.isEmpty()) {
            result = userPrivilegeInfoPersist.delete(deletedUserPrivBeans);
            if (!result) {
                return "false";
            }
        }
        if (addedUserPrivBeans != null && !addedUserPrivBeans.isEmpty()) {
            result = userPrivilegeInfoPersist.addOrUpdate(addedUserPrivBeans);
            if (!result) {
                return "false";
            }
        }

        return "true";
    }

    public long startClusterHealthCheck(int clusterId, HealthcheckRequestExData reqExData) {
        // A negative clusterId returns -2, which callers can tell apart from a task id. A
        // clusterId of 0 is passed through.
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }

        long id = healthCheckManager.startHealthCheckTask(clusterId, reqExData, true);

        return id;
    }

    public long startServiceHealthCheck(int clusterId, String serviceName) {
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }
        // An empty service name returns 0, a code different from the -2 used for a bad clusterId.
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("Inputed serviceName is null.");
            return 0;
        }

        long id = healthCheckManager.startHealthCheckTask(clusterId, serviceName);

        return id;
    }

    public long startOmsHealthCheck() {
        return healthCheckManager.startHealthCheckTask();
    }

    public long startSystemHealthCheck(HealthcheckRequestExData reqExData) {
        return healthCheckManager.startHealthCheckTask(reqExData, true);
    }

    public HealthCheckQueryResult getHealthCheckReports(HealthCheckQueryCondition queryCondition) {
        // queryCondition must be non-null, since it is dereferenced for the log line.
        LOG.info("Enter get healthCheck reports,queryCondition is {}", queryCondition.toString());

        return healthCheckManager.getHealthCheckReports(queryCondition);
    }

    public HealthCheckProfile getHealthCheckReport(String lan, int reportId, boolean includeDetail) {
        LOG.info("Enter get health check report, lan is {},reportId is {},includeDetail {}", lan, reportId,
            includeDetail);

        return healthCheckManager.getHealthCheckReport(lan, reportId, includeDetail);
    }

    public String exportHealthCheckReport(String lan, int reportId) {
        LOG.info("Enter export health check report, lan is {},reportId is {}", lan, reportId);
        String exportFilePath = healthCheckManager.getExportHealthCheckData(lan, reportId);
        LOG.info("exportFile Path is {}", exportFilePath);
        return exportFilePath;
    }

    public HealthCheckConf getHealthCheckConf() {
        LOG.info("_hc_getHealthCheckConf in.");

        HealthCheckConf conf = null;

        // Returns null when the manager has no configuration.
        if (null != healthCheckManager.getHealthCheckConf()) {
            conf = healthCheckManager.getHealthCheckConf();
            LOG.info("_hc_ return rsp, conf={}", StringHelper.replaceBlank(conf.toString()));
        }
        return conf;
    }

    public long updateHealthCheckConf(HealthCheckConf conf) {
        // A null conf returns 0 and does not reach the manager.
        if (null == conf) {
            LOG.error("Inputed health check conf is null.");
            return 0;
        }
        return healthCheckManager.updateHealthCheckConf(conf);
    }

    public String exportClusterHealthReport(String language, int clusterId) {
        LOG.info("start export cluster health check report in controller");
        try {
            ExportHealthCheckData obj = healthCheckManager.getClusterHealthInfoByClusterId(language, clusterId);
            // Both a null result and any exception return an empty string, so "" is the only
            // failure signal to callers.
            if (obj == null) {
                LOG.error("Get cluster healthcheck detail return null");
                return "";
            } else {
                return XmlBeanCompressTool.serialize(obj);
            }
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is.", e);
            return "";
        }
    }

    public ExportHealthCheckData exportServiceHealthReport(String language, int clusterId, String serviceName) {
        LOG.info(
            "start export service health check report in controller,the clusterId is {},the serviceNmae is {}",
            clusterId, serviceName);
        ExportHealthCheckData obj = null;
        // A negative clusterId and any failure from the manager both return null.
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return obj;
        }
        try {
            obj = healthCheckManager.getExportServiceHealthInfo(language, clusterId, serviceName);
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is {}.", e);
        }
        return obj;
    }

    public ExportHealthCheckData exportHostClusterHealthReport(String language, List<Node> nodeList) {
        // nodeList must be non-null, since its size is read before the call.
        LOG.info("Export hosts health report enter. the hosts number is {}.", nodeList.size());

        ExportHealthCheckData obj = healthCheckManager.getExportHostHealthInfo(language, nodeList);

        return obj;
    }

    public long queryClusterHealthInfo(int clusterId) {
        LOG.info("Get queryClusterHealthInfo is start.");
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return -2;
        }

        return healthCheckManager.getClusterHealthInfo(clusterId);
    }

    public long queryServiceHealthInfo(int clusterId, String serviceName) {
        LOG.info("Get queryServiceHealthInfo is start.");
        // A negative id, an empty service name and an exception all return 0, so 0 cannot be told
        // apart from a real result of 0.
        if (clusterId < 0) {
            LOG.error("ClusterId is error.");
            return 0;
        }

        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is null.");
            return 0;
        }
        try {
            return healthCheckManager.getServiceHealthInfo(clusterId, serviceName);
        }
        catch (Exception e) {
            LOG.error("exportClusterHealthReport is Exception, the Exception is {}.", e);
            return 0;
        }

    }

}
