package com.huawei.bigdata.om.controller.rest.resources;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterStatInfo;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Relation;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClusterResource implements ClusterService {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    @Autowired
    Clusters clusters;

    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    protected ConversionUtil conversionUtil;

    @Inject
    protected StackLanguageRepository stackLanuageRepository;

    private ClusterStatInfo getClusterStatInfo(ClusterHandle clusterHandle) {
        ClusterStatInfo statInfo = new ClusterStatInfo();
        int serviceNum = 0;
        int badServiceNum = 0;
        int badHostNum = 0;
        int hostNum = 0;

        List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
        // With no allocated nodes both host counts stay 0.
        if (allocatedNodes != null) {
            hostNum = allocatedNodes.size();
            for (ManagedNode node : allocatedNodes) {
                if (node.getNodeStatus() == NodeStatus.BAD) {
                    badHostNum ++;
                }
            }
        }

        // Statistics use only installed services. The language is fixed because only type and
        // status fields are read.
        for (Component component : getInstalledServicesByClusterIdAndLan(clusterHandle.getManagedCluster().getId(),
                "en-us")) {
            // NON_SERVICE entries count neither as services nor as bad services.
            if (component.getServiceType() == Component.ServiceType.NON_SERVICE) {
                continue;
            } else {
                serviceNum ++;
            }

            // A service counts once as bad even when several of these conditions hold.
            if (component.getHealthStatus() == EntityHealthState.BAD
                    || component.getOperationalStatus() == EntityState.START_FAILED
                    || component.getOperationalStatus() == EntityState.STOP_FAILED) {
                badServiceNum ++;
            }
        }

        statInfo.setHostsNum(hostNum);
        statInfo.setBadHostsNum(badHostNum);
        statInfo.setServiceNum(serviceNum);
        statInfo.setBadServiceNum(badServiceNum);

        return statInfo;
    }

    public boolean checkClusterExist(int clusterId) {
        // The thread name is set for the duration of the call and restored in finally, also when
        // the method returns from inside the loop.
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("checkClusterExist-" + clusterId);
            for (ClusterHandle ch : clusters.getClusters()) {
                ManagedCluster managedCluster = ch.getManagedCluster();
                // Handles without a managed cluster are ignored rather than matched.
                if (managedCluster == null) {
                    continue;
                }
                if (managedCluster.getId() != clusterId) {
                    continue;
                }
                return true;
            }

            return false;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    public Cluster getInstallTemplate(int clusterId) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            return null;
        }
        Cluster cluster = clusterHandle.getAsCluster();
        // Pair names that equal this cluster's default are rewritten to "hacluster" in the
        // returned topology before configurations are attached.
        clearDefaultPairName(cluster);
        ConfigurationsSummary allConfigs = configRuntimeRepository.getClusterModifiedConfigs(clusterId,
                "config-not-use-lan");
        // filter out sensitive configs
        for (ComponentConfigurations componentConfigurations : allConfigs.getComponents()) {
            // Filtering runs at all four levels: service, role, instance group and single
            // instance, so no level leaks an item the others drop.
            filterSensitiveConfigs(componentConfigurations.getConfigurations());
            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                filterSensitiveConfigs(roleConfigurations.getConfigurations());
                for (RoleInstanceGroupConfigurations instanceGroupConfigs : roleConfigurations
                        .getRoleInstanceGroupConfigurations()) {
                    filterSensitiveConfigs(instanceGroupConfigs.getConfigurations());
                }
                for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
                    filterSensitiveConfigs(roleInstanceConfiguration.getConfigurations());
                }
            }
        }
        cluster.setConfigurations(allConfigs);
        return cluster;

    }

    // Resets the cluster-specific HDFS pair name back to the generic default
    private void clearDefaultPairName(Cluster cluster) {
        if (cluster == null || cluster.getTopology() == null) {
            return;
        }
        if (cluster.getTopology().getComponents() == null) {
            return;
        }

        String defultPairName = null;

        if(cluster.isFirstCluster()){
            defultPairName = "hacluster";
        } else {
            // Non-first clusters carry their id in the pair name, e.g. cluster 3 gives
            // "c3hacluster".
            defultPairName = "c"
                    + cluster.getId() + "hacluster";
        }

        for (Component component : cluster.getTopology().getComponents()) {

            if (!StringUtils.equals("HDFS", component.getComponentName())) {
                // Only HDFS topology carries the pair names handled here.
                continue;
            }

            for (Role role : component.getRoleList()) {
                // Roles without nodes are skipped, since the handler iterates the node list.
                if (null == role.getNodes()) {
                    continue;
                }
                handlingByRoleName(role, defultPairName);
            }
        }
    }

    private static void handlingByRoleName(Role role, String defultPairName) {

        // Only NameNode instances whose pair name equals the cluster default are reset; other pair
        // names are left unchanged.
        if (StringUtils.equals("NameNode", role.getName())) {
            for (Node node : role.getNodes()) {
                for (RoleInstance instance : node.getInstances()) {
                    if (StringUtils.equals(defultPairName, instance.getPairName())) {
                        instance.setPairName("hacluster");
                    }
                }
            }
        }

        // JournalNode instances hold pair names in a list of relation pairs rather than a single
        // field.
        if (StringUtils.equals("JournalNode", role.getName())) {

            for (Node node : role.getNodes()) {
                for (RoleInstance instance : node.getInstances()) {
                    List<String> relationPairs = instance.getRelationPair();
                    for (int i = 0; i < relationPairs.size(); i++) {
                        String currentRelationPair = relationPairs.get(i);
                        if (StringUtils.equals(defultPairName, currentRelationPair)) {
                            // The matching entry is taken out and "hacluster" is appended, so the
                            // list keeps its size and the loop bound stays valid, but the
                            // replacement moves to the end of the list.
                            relationPairs.remove(i);
                            relationPairs.add("hacluster");
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes in place through the iterator, so each list passed in must be mutable. Read-only,
     * setup-read-only, hidden and unexportable value types are all dropped.
     */
    private static void filterSensitiveConfigs(List<ConfigurationDefinition> configurations) {
        Iterator<ConfigurationDefinition> iter = configurations.iterator();
        while (iter.hasNext()) {
            ConfigurationDefinition configurationDefinition = iter.next();
            if (ConfigEnums.ConfigReadonly.SETUP_READONLY.toString().equals(configurationDefinition.getReadonly())
                    || ConfigEnums.ConfigReadonly.READONLY.toString().equals(configurationDefinition.getReadonly())) {
                iter.remove();
                continue;
            }
            if (ConfigEnums.ConfigType.HIDDEN.toString().equals(configurationDefinition.getType())) {
                iter.remove();
                continue;
            }
            if (Constants.UNEXPORT_CONFIG_ITEM_VALUE_TYPES.contains(configurationDefinition.getvType())) {
                iter.remove();
                continue;
            }
        }
    }

    @Deprecated
    public Cluster getCurrentClusterInfo() {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterInfo");
            ClusterHandle clusterHandle = clusters.getCurrentClusterHandle();
            // Any exception is logged and turned into null, so a caller cannot tell a missing
            // cluster from a failed lookup.
            return clusterHandle == null ? null : clusterHandle.getClusterInfo();
        } catch (Exception e) {
            LOG.error("Faild to get cluster info.", e);
        } finally {
            Thread.currentThread().setName(originalName);
        }
        return null;
    }

    public Cluster getClusterInfoById(int clusterId) {
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterInfo");
            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            // Same contract as above: null for an unknown id and null on any exception.
            return clusterHandle == null ? null : clusterHandle.getClusterInfo();
        } catch (Exception e) {
            LOG.error("Faild to get cluster info.", e);
        } finally {
            Thread.currentThread().setName(originalName);
        }
        return null;
    }

    public Component getService(int clusterId, String serviceName) {
        return getServiceByLan(clusterId, serviceName, "en-us");
    }

    public Component getServiceByLan(int clusterId, String serviceName, String lan) {
        // A null name returns null rather than throwing. Matching is on the service name, not the
        // component name.
        if (null == serviceName) {
            LOG.warn("Input invalid serviceName");
            return null;
        }

        Collection<Component> components = getServicesByClusterIdAndLan(clusterId, lan);
        for (Component component : components) {
            if (serviceName.equals(component.getName())) {
                return component;
            }
        }
        return null;
    }

    public Collection<Component> getInstalledServicesByClusterIdAndLan(int clusterId, String lan) {
        List<Component> components = new ArrayList<>();

        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        String stackname = managedCluster.getClusterDef().getStackName();
        Map<String, Map<String, PwdItem>> comUserConfMap = stackDef
                .getSupportPwdModifyConfig(new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            Component component = this.conversionUtil.convertServiceToComponent(service, stackname);
            // Stops at the first service that converts to null and returns what was collected so
            // far, skipping the dependency sort and the translation below.
            if (component == null) {
                return components;
            }

            if (comUserConfMap != null) {
                Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
                if (pwdItemMap != null) {
                    // The modify-password flag is set only when the stack defines password items
                    // for the component and at least one database user is found.
                    List<UserInfo> usrInfo = getDatabaseUserInfo(service, comUserConfMap, stackname);
                    if (usrInfo != null && !usrInfo.isEmpty()) {
                        component.setModifyPwd(true);
                    }
                }
            }
            component.setInstalled(true);
            components.add(component);
        }

        // Sorting and translation happen after all installed services are collected, so both see
        // the full list.
        sortComponentDependent(components, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        translateComponentLan(stackname, lan, components);
        return components;
    }

    @Override
    public Collection<Component> getServicesByClusterIdAndLan(int clusterId, String lan) {
        try {
            List<Component> components = new ArrayList<>();

            ManagedCluster managedCluster = getManagedClusterById(clusterId);
            ValidateUtil.checkNull(managedCluster);
            String stackName = managedCluster.getClusterDef().getStackName();
            Map<String, Map<String, PwdItem>> comUserConfMap = stackDef.getSupportPwdModifyConfig(new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                Component component = this.conversionUtil.convertServiceToComponent(service, stackName);
                // Same early exit as the installed-only variant: a partial list is returned
                // unsorted, untranslated and without the stack's uninstalled services.
                if (component == null) {
                    return components;
                }

                if (comUserConfMap != null) {
                    Map<String, PwdItem> pwdItemMap = comUserConfMap.get(service.getComponentName());
                    if (pwdItemMap != null) {
                        List<UserInfo> usrInfo = getDatabaseUserInfo(service, comUserConfMap, stackName);
                        if (usrInfo != null && !usrInfo.isEmpty()) {
                            component.setModifyPwd(true);
                        }
                    }
                }
                component.setInstalled(true);
                components.add(component);
            }

            List<String> packList = managedCluster.getClusterDef().getClusterPacks();
            ValidateUtil.checkNull(packList);
            // Adds the stack's SERVICE-type components that are not installed yet, marked not
            // installed. A component already present by component name is not added twice.
            List<Component> componentsList = getComponentsByLan(managedCluster.getClusterDef().getProduct(),
                    StringUtils.join(packList, ","), "", lan);
            if (null != componentsList && componentsList.size() > 0) {
                for (Component component : componentsList) {
                    if (component == null) {
                        continue;
                    }
                    if (!isContainComponent(components, component.getComponentName())
                            && component.getServiceType() == Component.ServiceType.SERVICE) {
                        component.setInstalled(false);
                        components.add(component);
                    }
                }
            }

            sortComponentDependent(components, new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
            translateComponentLan(stackName, lan, components);

            return components;
        } catch (Exception e) {
            // Logged here and rethrown, so callers still see the failure.
            LOG.error("Error:", e);
            throw e;
        }
    }

    public Collection<Component> getServices(int clusterId) {
        return getServicesByClusterIdAndLan(clusterId, "en-us");
    }

    /*
     * Translate component, role and cmd description
     */
    private void translateComponentLan(String stackName, String lan, Collection<Component> components) {
        if (components == null) {
            return;
        }

        for (Component component : components) {

            // Texts are overwritten in place on the given objects. Every text is looked up under
            // the component's own pack and component name.
            component.setDescription(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                    component.getComponentName(), lan, component.getDescription()));

            // translate relation desc
            List<Relation> relationList = component.getRelation();
            if (null != relationList) {
                for (Relation relation : relationList) {
                    relation.setDesc(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, relation.getDesc()));
                }
            }

            // translate role
            ArrayList<Role> roleList = component.getRoleList();
            if (roleList != null) {
                for (Role role : roleList) {
                    role.setDescription(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, role.getDescription()));
                    // The cleanup description is resolved by id from the general language
                    // repository, not the stack one.
                    role.setCleanupDesc(LanguageRepository.getLanResById(lan, role.getCleanupDesc()));
                }

            }

            // translate cmd
            ArrayList<Extracmd> extracmdList = component.getExtracmdList();
            if (extracmdList != null) {
                for (Extracmd extracmd : extracmdList) {
                    extracmd.setTitle(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, extracmd.getTitle()));
                    extracmd.setConfirmMsg(stackLanuageRepository.getLanRes(stackName, component.getPackName(),
                            component.getComponentName(), lan, extracmd.getConfirmMsg()));
                }
            }
        }
    }

    public Collection<Component> getInstalledServices() {
        ManagedCluster managedCluster = getManagedCluster();
        if (null == managedCluster) {
            // Without a current cluster an empty list is returned, never null.
            return new ArrayList<Component>();
        }
        List<ManagedService> services = managedCluster.getServices();
        return this.conversionUtil.convertManagedServicesToComponents(services);
    }

    public Collection<Component> getInstalledServices(int clusterId) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        // An unknown id gives an empty list, not null.
        if (null == managedCluster) {
            return new ArrayList<Component>();
        }
        List<ManagedService> services = managedCluster.getServices();
        return this.conversionUtil.convertManagedServicesToComponents(services);
    }

    public ServiceQueryResult getAllInstalledServices() {
        ServiceQueryResult serviceQueryResult = new ServiceQueryResult();
        Map<String, Cluster> allClusters = serviceQueryResult.getClusters();
        Map<String, Component> allServices = serviceQueryResult.getServices();

        for (ClusterHandle ch : this.clusters.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            // Cluster keys are the id as a string; a later handle with the same id does not
            // overwrite the first.
            if (!allClusters.containsKey(String.valueOf(ch.getClusterInfo().getId()))) {
                allClusters.put(String.valueOf(ch.getClusterInfo().getId()), ch.getClusterInfo());
            }
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService managedService : services) {
                // Service keys are the cluster id followed directly by the service name, e.g.
                // cluster 1 and "HDFS" give "1HDFS". The first entry for a key is kept.
                if (!allServices.containsKey(String.valueOf(ch.getClusterInfo().getId()) + managedService.getName())) {
                    allServices.put(String.valueOf(ch.getClusterInfo().getId()) + managedService.getName(),
                            this.conversionUtil.convertManagedServiceToComponent(managedService));
                }
            }
        }
        // A pseudo cluster with id -1 named OMS is always present in the result, added only if no
        // real entry already holds that key.
        if (!allClusters.containsKey("-1")) {
            Cluster omsCluster = new Cluster();
            omsCluster.setId(-1);
            omsCluster.setName("OMS");
            allClusters.put("-1", omsCluster);
        }
        return serviceQueryResult;
    }

    public Component getInstalledService(int clusterId, String serviceName) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        // An unknown id gives null; a service name that matches nothing also gives null.
        if (null == managedCluster) {
            return null;
        }
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            if (StringUtils.equals(service.getName(), serviceName)) {
                return this.conversionUtil.convertManagedServiceToComponent(service);
            }
        }
        return null;
    }

    private boolean isContainComponent(List<Component> components, String name) {
        for (Component component : components) {
            // Matches on component name, the same key used when adding uninstalled stack
            // components.
            if (component.getComponentName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void sortComponentDependent(List<Component> components, Set<String> mentionedSet) {
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(mentionedSet);
        Comparator<Component> dependencyOrder = new Comparator<Component>() {
            @Override
            public int compare(Component comp1, Component comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                // indexOf returns -1 for a name missing from the ordered list, so unlisted
                // components sort ahead of every listed one. Collections.sort is stable, so
                // components with equal index keep their insertion order. Example: with order
                // [ZooKeeper, HDFS], an unlisted component (-1) precedes ZooKeeper (0), which
                // precedes HDFS (1).
                return (index1 - index2);
            }
        };

        Collections.sort(components, dependencyOrder);
    }

    public Collection<RoleInstance> getRoleInstances(int clusterId, String serviceName) {
        Collection<RoleInstance> instances = new ArrayList<>();
        ManagedService managedService = getManagedService(clusterId, serviceName);
        // An unknown service gives an empty list.
        if (managedService == null) {
            return instances;
        }
        instances = clusterUtil.getRoleInstances(managedService);
        // Stack-collection support is filled in only on this overload; the role-filtered overload
        // returns instances without it.
        fillInstancesSupportStackCollect(clusterId, managedService, instances);
        return instances;
    }

    private void fillInstancesSupportStackCollect(int clusterId, ManagedService managedService,
            Collection<RoleInstance> instances) {
        Map<String, Boolean> roleSupportStackCollects = getComponentRoleStackCollectSupportMap(clusterId,
                managedService.getComponentName(), managedService.getComponentPackName());
        // With no support map, instances keep whatever flag the conversion gave them.
        if (roleSupportStackCollects == null) {
            return;
        }
        for (RoleInstance roleInstance : instances) {
            Boolean isEnable = roleSupportStackCollects.get(roleInstance.getRoleName());
            // Roles absent from the map leave the instance's flag untouched.
            if (isEnable == null) {
                continue;
            } else {
                roleInstance.setSupportCollectStackInfo(isEnable);
            }
        }
    }

    public Collection<RoleInstance> getRoleInstances(int clusterId, String serviceName, String roleName) {
        Collection<RoleInstance> instances = new ArrayList<>();
        // A null service or role name yields an empty list rather than null.
        if (serviceName == null || roleName == null) {
            return instances;
        }

        ManagedService managedService = getManagedService(clusterId, serviceName);
        if (managedService == null) {
            return instances;
        }

        ManagedRole role = clusterUtil.getRoleByName(roleName, managedService);

        if (role != null) {
            List<ManagedRoleInstance> roles = role.getRoleInstances();
            if (roles != null) {
                // The converted list is returned directly, so the empty list above is used only
                // when the role or its instances are missing.
                return ClusterUtil.convertRoleInstances(roles);
            }
        }
        return instances;
    }

}
