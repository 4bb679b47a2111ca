package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameMapRequest;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.Stack;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.LoopBasicInfo;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.servicebrowsemanager.DisplayNameManager;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);
    /**
     * Read once when the bean is created; it is passed to OMSUtil to locate the OMS addresses.
     */
    public String controllerHome = System.getenv("CONTROLLER_HOME");
    @Inject
    private Clusters clsHandles;
    @Inject
    private StackDefinitions stackDef;
    @Value("${push.displayname}")
    private String targetServices;
    @Inject
    private Clusters clusters;
    @Autowired
    private DisplayNameManager displayNameSearchManager;

    @Autowired
    private PackManager packManager;

    public boolean displayNameMaintenance(int clusterId, String targetService,String hostIp,Map<String, Map<String, String>> map) {
        DisplayNameBrowseRequest displayNameBrowseRequest = new DisplayNameBrowseRequest();
        displayNameBrowseRequest.setClusterId(clusterId);
        displayNameBrowseRequest.setTargetServiceName(targetService);

        DisplayNameMapRequest displayNameMapRequest = new DisplayNameMapRequest();
        displayNameMapRequest.setMap(map);
        displayNameBrowseRequest.setDisplayNameMapRequest(displayNameMapRequest);
        displayNameBrowseRequest.setHostIp(hostIp);

        ControllerMaintenanceResponse controllerMaintenanceResponse = displayNameSearchManager.pushDisplayName(displayNameBrowseRequest);
        // Only the first response in the list is read, and its result string is parsed as a JSON
        // boolean.
        return JsonUtil.json2Object(((MaintenanceActionResponse) controllerMaintenanceResponse.getRspList().get(0)).getResult(),boolean.class);
    }

    public static Map<String, List<String>> convert2LogicClusterShrinkLoops(List<LoopBasicInfo> loopList) {
        Map<String, List<String>> shrinkLoopsMap = new HashMap<>();
        for (LoopBasicInfo loopBasicInfo : loopList) {
            // The key is every host followed by a comma, so [h1, h2] becomes "h1,h2,". Loops with
            // the same hosts in the same order share a key, and the later loop replaces the
            // earlier one.
            shrinkLoopsMap.put(generateLoopsName(loopBasicInfo.getHosts()), loopBasicInfo.getHosts());
        }
        return shrinkLoopsMap;
    }

    private static String generateLoopsName(List<String> hosts) {
        StringBuilder loopsNameSB = new StringBuilder();
        for (String host: hosts) {
            loopsNameSB.append(host);
            loopsNameSB.append(",");
        }
        return loopsNameSB.toString();
    }

    public void reinstallNodesTransmitService(List<ManagedRoleInstance> managedRoleInstanceList,ManagedCluster managedCluster) {
        ValidateUtil.checkNull(targetServices);
        // targetServices holds entries joined by '#', each of the form "service:components". Only
        // the parts before and after the first ':' are used.
        String[] components = targetServices.split("#");
        for (String component : components) {
            ValidateUtil.checkNull(component);
            String targetService = component.split(":")[0];
            String componentsName = component.split(":")[1];
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
                ManagedService manageService = managedRoleInstance.getAssociatedService();
                String componentName = manageService.getComponentName();
                if (targetService.equals(componentName)) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    String ip = managedNode.getHostIP();

                    // The component snapshot is rebuilt for every matching role instance, so each
                    // push sees the cluster as it is at that moment.
                    Map<String, Map<String, String>> map
                            = getMap(getAllComponets(managedCluster),componentsName);

                    // Services whose map comes back null or empty are skipped without a push.
                    if (null == map || map.isEmpty()) {
                        continue;
                    }

                    // Any push that reports false aborts the whole loop with an exception;
                    // instances already handled are not rolled back.
                    boolean result = displayNameMaintenance(managedCluster.getId(),targetService,ip,map);
                    if (!result) {
                        throw new IllegalArgumentException("Transmit service name failed.");
                    }
                }
            }
        }
    }

    /**
     * Builds a lightweight component per service with a single role whose nodes carry only the
     * host IP of each role instance. A host with several instances appears once per instance.
     */
    private List<com.huawei.bigdata.om.controller.api.model.Component> getAllComponets(ManagedCluster managedCluster) {
        List<com.huawei.bigdata.om.controller.api.model.Component> componentList = new ArrayList<>();
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService one : managedServices) {
            com.huawei.bigdata.om.controller.api.model.Component component
                    = new com.huawei.bigdata.om.controller.api.model.Component();
            component.setComponentName(one.getComponentName());
            component.setDisplayName(one.getDisplayName());
            component.setName(one.getName());
            List<Node> nodeList = new ArrayList<>();
            List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                Node nodes = new Node();
                ManagedNode node = managedRoleInstance.getAssociatedNode();
                nodes.setIpAddress(node.getHostIP());
                nodeList.add(nodes);
            }
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
            // All instances of a service go into this one role, so role names are not kept.
            com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
            role.setNodes(nodeList);
            roleList.add(role);
            component.setRoleList(roleList);
            componentList.add(component);
        }
        return componentList;
    }

    public Cluster getClusterById(int clusterId) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        // null when no handle matches the id.
        Cluster cluster = clusterHandle != null ? clusterHandle.getAsCluster() : null;
        return cluster;
    }


    public ClusterHandle getClusterHandleById(int clusterId) {
        ClusterHandle clusterHandle = null;
        ClusterHandle ch = null;
        for (Iterator iterator = clsHandles.getClusters().iterator(); iterator.hasNext();) {
            ch = (ClusterHandle) iterator.next();
            ManagedCluster managedCluster = ch.getManagedCluster();
            // Handles without a managed cluster are skipped, and the first handle whose id matches
            // is returned; null means no match.
            if ((managedCluster != null) && (clusterId == managedCluster.getId())) {
                clusterHandle = ch;
                break;
            }
        }

        return clusterHandle;
    }

    public List<ClusterHandle> getAllClusterHandle() {
        ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
        return clusters;
    }


    public String getStackNameByClusterId(int clusterId) {
        if (clusterId < 0) {
            LOG.error("invalid clusterId.");
            return "";
        }
        ClusterHandle curHandle = getClusterHandleById(clusterId);
        if (curHandle == null) {
            LOG.warn("Can't get current cluster handle.");
            // With no handle for the id, the first stack from the stack definitions is returned
            // instead. A negative id or an empty stack list gives "".
            List<Stack> stackList = stackDef.getAllStacks();
            if (CollectionUtils.isEmpty(stackList)) {
                LOG.error("Can't get cluster stack list.");
                return "";
            } else {
                String stackName = stackList.get(0).getName();
                return stackName;
            }
        }
        String stackName = curHandle.getStackName();
        return stackName;
    }


    public String getClusterNameById(int clusterId) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);

        // An unknown id yields an empty name rather than null.
        if (clusterHandle == null) {
            LOG.debug("Cluster with id {} does not exist.", Integer.valueOf(clusterId));
            return "";
        }

        String name = clusterHandle.getName();
        return name;
    }

    public void fillMRFloatIp(Cluster cluster) {
        // Missing configuration containers are created so the float IP can always be attached
        // under the Mapreduce component and its JobHistoryServer role.
        if(cluster.getConfigurations() == null) {
            cluster.setConfigurations(new ConfigurationsSummary());
        }

        ConfigurationsSummary summary = cluster.getConfigurations();
        if(summary.getComponents() == null) {
            summary.setComponents(new ArrayList<>());
        }
        for(com.huawei.bigdata.om.controller.api.model.Component service : cluster.getTopology().getComponents()) {
            if(StringUtils.equals(service.getComponentName(), "Mapreduce")) {
                String ip = "";
                for(com.huawei.bigdata.om.controller.api.model.Role role : service.getRoleList()) {
                    // jhsNum starts at 0 for every role, so the method returns on the first role
                    // that is not a JobHistoryServer with exactly one instance. The return leaves
                    // the whole method, not just this component.
                    int jhsNum = 0;
                    if(StringUtils.equals(role.getName(), "JobHistoryServer")) {
                        jhsNum = role.getRoleInstanceList().size();
                    }
                    // only a single JobHistoryServer instance is handled
                    if(jhsNum != 1) {
                        return;
                    }
                    ip = role.getRoleInstanceList().get(0).getNode().getBusinessIpAddress();
                    LOG.info("Only HistoryJobService ip is {}", ip);
                }

                // get service ComponentConfigurations
                if(summary.getComponent(service.getName()) == null) {
                    ComponentConfigurations newComponentConfigurations = new ComponentConfigurations();
                    newComponentConfigurations.setComponentName(service.getName());
                    summary.getComponents().add(newComponentConfigurations);
                }
                ComponentConfigurations componentConfigurations = summary.getComponent(service.getName());

                // get JobHistoryServer RoleConfigurations
                if(componentConfigurations.getChildren() == null) {
                    componentConfigurations.setChildren(new ArrayList<>());
                }
                if(componentConfigurations.getRole("JobHistoryServer") == null) {
                    RoleConfigurations newRoleConfigurations = new RoleConfigurations();
                    newRoleConfigurations.setRoleName("JobHistoryServer");
                    componentConfigurations.getChildren().add(newRoleConfigurations);
                }
                RoleConfigurations roleConfigurations = componentConfigurations.getRole("JobHistoryServer");

                // add ConfigurationDefinition
                boolean found = false;
                for(ConfigurationDefinition definition : roleConfigurations.getConfigurations()) {
                    if(StringUtils.equals(definition.getName(), "JHS_FLOAT_IP")) {
                        found = true;
                    }
                }
                // An existing JHS_FLOAT_IP keeps its value; the definition is only added when
                // absent, so repeated calls do not change it.
                if(!found) {
                    ConfigurationDefinition definition = new ConfigurationDefinition();
                    definition.setName("JHS_FLOAT_IP");
                    definition.setConfigGroup("ENV_VARS");
                    definition.setValue(ip);
                    // The definition is marked neither overwrite nor inherit.
                    definition.setOverwrite(false);
                    definition.setInherit(false);
                    roleConfigurations.getConfigurations().add(definition);
                }
            }
        }
    }

    public Map<String, String> checkEmptyInstance(Cluster cluster) {
        Map<String, String> serviceAndRoleName = new HashMap<>();
        // An empty map is returned when no role lacks children; otherwise it holds the keys
        // "serviceName" and "roleName" of the first role found.
        List<ComponentConfigurations> componentConfigurations = cluster.getConfigurations().getComponents();
        LOG.info("ComponentConfigurations.size : {}",componentConfigurations.size());
        if (null == componentConfigurations || componentConfigurations.size() == 0) {
            return serviceAndRoleName;
        }

        for (ComponentConfigurations service : componentConfigurations) {
            List<RoleConfigurations> roles = service.getChildren();
            if (null == roles || roles.size() == 0) {
                continue;
            }

            for (RoleConfigurations role : roles) {
                // The first role without child configurations stops the search, so at most one
                // pair is reported.
                if (null == role.getChildren() || role.getChildren().size() == 0) {
                    String serviceName = service.getComponentName();
                    String roleName = role.getRoleName();
                    serviceAndRoleName.put("serviceName", serviceName);
                    serviceAndRoleName.put("roleName", roleName);
                    return serviceAndRoleName;
                }
            }
        }
        return serviceAndRoleName;
    }


    // Returns -2 when the nodes belong to more than one cluster, otherwise the cluster id of the first node.
    public int getCrossClusterId(List<Node> nodesList) {
        int clusterId = 0;
        Set<Integer> hs = new HashSet<>();
        for (Node node : nodesList) {
            hs.add(node.getClusterId());
        }
        if (hs.size() > 1) // nodes span several clusters
        {
            clusterId = -2;
        } else {
            // nodesList must be non-empty here, because get(0) is read whenever at most one
            // distinct id was collected.
            clusterId = nodesList.get(0).getClusterId();
        }

        return clusterId;
    }


    public boolean isContainsOMSNode(List<Node> nodesList) {
        if (CollectionUtils.isEmpty(nodesList)) {
            return false;
        }
        boolean result = false;

        try {
            // Both the active and standby OMS addresses count, and any failure reading them makes
            // the answer false.
            String activeIP = OMSUtil.getOMSIP(controllerHome, "active");
            String standbyIP = OMSUtil.getOMSIP(controllerHome, "standby");
            for(Node node : nodesList) {
                if (StringUtils.equals(node.getIpAddress(), activeIP) || StringUtils.equals(node.getIpAddress(), standbyIP)) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            LOG.error("isContainsOMSNode failed while creating oms node due to exception.", e);
            return false;
        }
    }

    public int getClusterId(List<Action> actionList){
        return getClusterId(actionList, (clusterIdSet, action) -> clusterIdSet.add(action.getClusterId()));
    }

    /**
     * Returns -2 when the collection is empty or null, the consumer is null, the consumer adds no
     * id, or more than one distinct id is collected. Otherwise it returns the single id. For
     * example, ids {3, 3} give 3 and {3, 4} give -2.
     */
    public <T> int getClusterId(Collection<T> collections, BiConsumer<Set<Integer>, T> biConsumer) {
        if (!CollectionUtils.isEmpty(collections) && biConsumer != null) {
            int clusterId = -2;
            Set<Integer> hs = new HashSet<>();
            collections.forEach(collection -> biConsumer.accept(hs, collection));
            if(CollectionUtils.isEmpty(hs)){
                return clusterId;
            }else{
                clusterId = hs.size() > 1 ? -2 : hs.iterator().next();
            }
            return clusterId;
        }
        return -2;
    }

    /**
     * The cluster node check that can be listed in the cluster
     * @param nodes nodes list
     * @return pair of status code and error message; 1 and an empty message on success
     */
    public MutablePair<Long, String> checkNodeExist(List<Node> nodes) {
        for (Node node : nodes) {
            // A cluster id of -1 marks a node outside any cluster, so it is not checked.
            if (node.getClusterId() == -1) {
                continue;
            }
            ManagedNode managedNode = getNodeByIP(node.getIpAddress(), getManagedClusterById(node.getClusterId()));
            if (managedNode == null) {
                LOG.error("Node " + node + " doesn't exist in cluster.");
                // The first failing node decides the result: -6 when the IP is not found in its
                // cluster, -12 when the host names differ, and 1 with an empty message only when
                // every node passes.
                return MutablePair.of(-6L, String.format(Locale.ENGLISH, "Node %s doesn't exist in cluster.", node.getHostName()));
            }
            if (!node.getHostName().equals(managedNode.getHostName())) {
                LOG.error("Found invalid node, Node ip {} and hostname {} do not match." , node.getHostName() ,managedNode.getHostName());
                return MutablePair.of(-12L,
                        String.format(Locale.ENGLISH, "Found invalid node, Node ip %s and hostname %s do not match.", node.getHostName(), managedNode.getHostName()));
            }
        }
        return MutablePair.of(1L, "");
    }

    public List<String> getExistPacksFromManagedCluster(ManagedCluster managedCluster){
        List<String> existPacks = new ArrayList<>();
        for (ManagedService managedService : managedCluster.getServices()){
            // Pack names are kept once each, in the order their services appear.
            if (!existPacks.contains(managedService.getComponentPackName())){
                existPacks.add(managedService.getComponentPackName());
            }
        }
        return existPacks;
    }

    public List<String> calculateClusterPacks(List<String> existPacks, List<String> selectPacks){
        List<String> targetClusterPack = new ArrayList<>();
        targetClusterPack.addAll(existPacks);

        // The index loop re-reads size() on every pass, so packs appended below are scanned for
        // their own depends too, which pulls in dependencies transitively. For example, with
        // existPacks [A], if A depends on X and pack P (display name X) is added, P's own depends
        // are then resolved on a later pass.
        for (int i=0; i < targetClusterPack.size(); i++ ){
            PackInfo packInfo = packManager.getPackInfo(targetClusterPack.get(i));
            if (StringUtils.isNotEmpty(packInfo.getDepends())){
                // Depends is a comma-separated list of display names, not pack names, so each
                // entry is matched against getDisplayName() of the packs already chosen.
                List<String> lowerDepends = new ArrayList<>(Arrays.asList(packInfo.getDepends().split(",")));
                for (String depend : lowerDepends){

                    //check depend pack
                    boolean isExist = false;
                    for (String cPack : targetClusterPack){
                        PackInfo cPackInfo = packManager.getPackInfo(cPack);
                        if (StringUtils.equals(cPackInfo.getDisplayName(),depend)){
                            isExist = true;
                            break;
                        }
                    }
                    if(isExist){
                        continue;
                    }

                    // pack not found
                    // need add packs by selectPacks
                    List<Pack> packs = packManager.getPacksByDisplayName(depend);
                    boolean isFound = false;
                    for (Pack pack : packs){
                        if (selectPacks.contains(pack.getPackName())){
                            LOG.info("Add more pack:{}",pack.getPackName());
                            targetClusterPack.add(pack.getPackName());
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound){
                        continue;
                    }

                    //if only one in packs, add automatic,
                    //otherwise log the missing pack
                    if (packs.size() == 1){
                        LOG.info("Auto add pack: {} ",packs.get(0).getPackName());
                        targetClusterPack.add(packs.get(0).getPackName());
                    }else{
                        LOG.error("Miss pack, pack display name is {}",depend);
                    }
                }
            }
        }
        return targetClusterPack;
    }

    //returns false if any managed cluster with a positive id exists
    public boolean isFirstCluster(){
        ClusterHandle ch;
        for (Iterator iterator = clsHandles.getClusters().iterator(); iterator.hasNext();) {
            ch = (ClusterHandle) iterator.next();
            ManagedCluster managedCluster = ch.getManagedCluster();

            // Managed clusters with an id of zero or less do not count as an existing cluster.
            if ((managedCluster != null) && (managedCluster.getId() > 0)){
                return false;
            }
        }
        return true;
    }

    public List<Action> getRoleInstanceActions(List<Integer> instanceIdList, int clusterId,String serviceName,String actionName) {
        List<Action> actions = new ArrayList<>();
        for (int instanceId : instanceIdList) {
            RoleInstance roleInstance = null;
            ManagedService managedService = getServiceByName(clusterId, serviceName);
            if (managedService == null) {
                LOG.info("The managedService is null, Service is {}", serviceName);
                continue;
            }
            Collection<RoleInstance> instances = getRoleInstances(managedService);
            // An empty instance list ends the whole method and returns only the actions built so
            // far, unlike a missing service or id, which skips just that id.
            if (instances == null || instances.size() == 0) {
                LOG.info("Instance list not exist, instances is {}, clusterId is {}, serviceName is {}", instances,clusterId,serviceName);
                return actions;
            }
            for (RoleInstance instance : instances) {
                // When several instances share the id, the last one in the collection is used.
                if (Integer.valueOf(instance.getId()) == instanceId) {
                    roleInstance = instance;
                }
            }
            if (null == roleInstance) {
                LOG.info("The roleInstance is null.");
                continue;
            }
            Action action = new Action();
            action.setClusterId(clusterId);
            action.setActionName(actionName);
            // The action's instances field holds the IP address of the node that runs the role
            // instance.
            action.setInstances(roleInstance.getNode().getIpAddress());
            action.setRoleName(roleInstance.getRoleName());
            action.setServiceName(roleInstance.getServiceName());
            actions.add(action);
        }
        return actions;
    }

    public boolean checkHostsIsSingleCluster(List<Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            return true;
        }
        // Every node must carry the first node's cluster id; an empty or null list counts as a
        // single cluster.
        int clusterId = nodes.get(0).getClusterId();
        for (Node node : nodes) {
            if (node.getClusterId() != clusterId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds each service's optional dependencies on services that exist in the cluster.
     * @param managedCluster cluster
     */
    public void buildOptionalDependOn(ManagedCluster managedCluster) {
        //Build the optional dependencies of all services.
        for (ManagedService managedService : managedCluster.getServices()) {
            com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(), managedService.getComponentPackName(), managedService.getComponentName());
            List<String> optionalDependencies = component.getOptionalDependencies();
            if (CollectionUtils.isEmpty(optionalDependencies)) {
                continue;
            }
            //Establishing a Dependency Relationship
            for (String optionalDepend : optionalDependencies) {
                ManagedService underService = managedCluster.getService(optionalDepend);
                // The name is added only when the cluster has a service by that name and it is not
                // already listed, so repeated calls do not add duplicates.
                if (underService == null || managedService.getDependOnServices().contains(optionalDepend)) {
                    continue;
                }
                LOG.info("Service {} depends on {} (optional)， ADD.", managedService.getName(), optionalDepend);
                managedService.getDependOnServices().add(optionalDepend);
            }
        }
    }

    /**
     * Removes the optional dependencies of the other services in the cluster on the given service.
     * @param managedService service that other services may optionally depend on
     */
    public void removeOptionalDependencies(ManagedService managedService) {
        if (managedService == null) {
            LOG.error("The parameter is illegal. The specified service is empty.");
            return;
        }
        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        if (managedCluster == null) {
            LOG.error("Failed to get the cluster associated with the service {}.", managedService.getComponentName());
            return;
        }
        for (ManagedService ms : managedCluster.getServices()) {
            com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(), ms.getComponentPackName(), ms.getComponentName());
            if (component == null) {
                continue;
            }
            List<String> optionalDependencies = component.getOptionalDependencies();
            if (CollectionUtils.isEmpty(optionalDependencies)) {
                continue;
            }
            // The optional dependency list is checked against the component name, while the entry
            // removed from the depend-on list is the service name.
            if (optionalDependencies.contains(managedService.getComponentName())) {
                if (ms.getDependOnServices().contains(managedService.getName())) {
                    ms.getDependOnServices().remove(managedService.getName());
                    LOG.info("Remove the optional dependent service {} for {}", managedService.getName(), ms.getName());
                }
            }
        }
    }
}
