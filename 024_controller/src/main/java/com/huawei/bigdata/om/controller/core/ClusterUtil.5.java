package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.model.stack.component.RelationComponents;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds helpers that fill in defaults for a requested service, check its dependency and
 * relation lists, and build the managed entities to install.
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    /**
     * 未设置componentId时使用元数据中的componentId
     *
     * @param service       远端传入的service
     * @param metaComponent 元数据中获取到的meta
     */
    private void setDefaultComponentId4Service(com.huawei.bigdata.om.controller.api.model.Component service,
                                               Component metaComponent) {
        // This runs only when no componentId was given. metaComponent must be non-null here.
        if (StringUtils.isEmpty(service.getComponentId())){
            LOG.debug("Set Service {} 's componentId to {}", service.getName(), metaComponent.getComponentId());
            service.setComponentId(metaComponent.getComponentId());
        }
    }

    /**
     * The order matters. componentName must be defaulted before it is used to look up the meta
     * component, and componentId must be resolved before the pack name is derived from it. The
     * pack name is always recomputed, so it overwrites any value already present.
     */
    private void setDefaultNames4Service(com.huawei.bigdata.om.controller.api.model.Component service) {
        if (StringUtils.isEmpty(service.getComponentName())){
            service.setComponentName(service.getName());
        }
        if (StringUtils.isEmpty(service.getDisplayName())){
            service.setDisplayName(service.getName());
        }
        if (StringUtils.isEmpty(service.getComponentId())) {
            Component metaComponent = stackDef.getOnlyRawComponentByName(service.getComponentName());
            setDefaultComponentId4Service(service, metaComponent);
        }
        service.setPackName(ToolUtils.getPackNameFromComponentId(service.getComponentId()));
    }

    private void removeRedundantDependOnServices(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        if(CollectionUtils.isEmpty(service.getDependOnServices())) {
            return;
        }
        // Removal goes through the iterator so the list can change while it is walked without a
        // ConcurrentModificationException. The list must therefore be modifiable.
        for (Iterator<String> iter = service.getDependOnServices().iterator(); iter.hasNext();) {
            String depend = iter.next();
            if(!isValidDependOnService(metaComponent, depend)) {
                iter.remove();
                LOG.warn("Remove Illegal dependent service {} for service {}.", depend, service.getName());
            }
        }
    }

    private void removeRedundantRelationships(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        if(CollectionUtils.isEmpty(service.getRelateToServices())) {
            return;
        }
        for (Iterator<String> iter = service.getRelateToServices().iterator(); iter.hasNext();) {
            String relateTo = iter.next();
            if(!isValidRelateToService(metaComponent, relateTo)) {
                iter.remove();
                LOG.warn("Remove illegal relate-to service {} for service {}.", relateTo, service.getName());
            }
        }
    }

    private void setDefaultDepends4Service(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // StringUtils.split drops empty tokens, so "A,,B" becomes [A, B]. Missing defaults are
        // appended to the service's own list, which must be non-null and modifiable.
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        for(String defaultDepend: defaultDependList){
            if(!isDependServiceIncluded(service, defaultDepend)){
                service.getDependOnServices().add(defaultDepend);
            }
        }
    }

    private void addInstalledServicesOfRelationships(Cluster requiredCluster, Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        RelationComponents relationComponents = metaComponent.getRelationComponents();
        if(null == relationComponents || CollectionUtils.isEmpty(relationComponents.getRelation())) {
            return;
        }

        List<String> defaultRelateList = getDefaultRelateToServices(relationComponents);
        List<String> relatedComponentList = new ArrayList<>();
        for(String serviceName: service.getRelateToServices()){
            String componentName = stackDef.convertServiceName2ComponentName(serviceName);
            relatedComponentList.add(componentName);
        }

        List<String> serviceListToInstall = new ArrayList<>();
        for(com.huawei.bigdata.om.controller.api.model.Component serviceToInstall: requiredCluster.getTopology().getComponents()) {
            serviceListToInstall.add(serviceToInstall.getName());
        }

        for(String defaultRelate: defaultRelateList){
            // Because && binds tighter than ||, a default relation is added when it is not yet
            // related by component name and either the cluster already runs that service or this
            // same request installs it.
            if(!relatedComponentList.contains(defaultRelate) && (null != getManagedClusterById(requiredCluster.getId()) && null != getManagedClusterById(requiredCluster.getId()).getService(defaultRelate) ||serviceListToInstall.contains(defaultRelate))){
                service.getRelateToServices().add(defaultRelate);
                LOG.info("Add relate-to service {} for service {}.", defaultRelate, service.getName());
            }
        }
    }

    private boolean isDependServiceIncluded(com.huawei.bigdata.om.controller.api.model.Component service, String defaultDepend) {
        if(service.getDependOnServices().contains(defaultDepend)){
            return true;
        }

        for(String serviceName: service.getDependOnServices()){
            // An entry also matches when it is a valid multi-instance name for the default
            // component.
            if(StackDefinitions.isValidMultiServiceName(serviceName, defaultDepend)) {
                return true;
            }
        }

        return false;
    }

    private boolean isValidDependOnService(Component metaComponent,
                                           String serviceName) {
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        if(defaultDependList.contains(serviceName)){
            return true;
        }

        for(String dependComponent: defaultDependList){
            if(StackDefinitions.isValidMultiServiceName(serviceName, dependComponent)) {
                return true;
            }
        }

        return false;
    }

    private List<String> getDefaultRelateToServices(RelationComponents relationComponents) {
        List<String> defaultRelateToServices = new ArrayList<>();
        for(Relation relation: relationComponents.getRelation()){
            if(!StringUtils.isEmpty(relation.getValue())){
                defaultRelateToServices.add(relation.getValue());
            }
        }
        return defaultRelateToServices;
    }

    private boolean isValidRelateToService(Component metaComponent, String serviceName) {
        RelationComponents relationComponents = metaComponent.getRelationComponents();
        if(null == relationComponents || CollectionUtils.isEmpty(relationComponents.getRelation())) {
            // If the component defines no relations, every relate-to entry counts as invalid and
            // is removed.
            return false;
        }

        List<String> defaultRelateToServices = getDefaultRelateToServices(relationComponents);
        if(defaultRelateToServices.contains(serviceName)) {
            return true;
        }

        for(String relateToComponent: defaultRelateToServices) {
            if(StackDefinitions.isValidMultiServiceName(serviceName, relateToComponent)){
                return true;
            }
        }

        return false;
    }

    private void verifyDepends(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        // This check compares only counts, not names. With a meta list "A,B", a service depending
        // on [A, B] passes, while [A] or [A, B, C] throws.
        if(defaultDependList.size() != service.getDependOnServices().size()) {
            LOG.error("Dependency list {} of service {} is inconsistent with dependency list {} of component {}.",
                    StringHelper.replaceBlank(service.getDependOnServices().toString()),
                    StringHelper.replaceBlank(service.getName()),
                    StringHelper.replaceBlank(defaultDependList.toString()),
                    StringHelper.replaceBlank(metaComponent.getName()));
            throw new IllegalArgumentException("Illegal dependency list "+service.getDependOnServices().toString()+" of service "+ service.getName());
        }
    }

    private void verifyRelates(com.huawei.bigdata.om.controller.api.model.Component service) {
        if(CollectionUtils.isEmpty(service.getRelateToServices())){
            return;
        }

        List<String> relatedComponentList = new ArrayList<>();
        for(String serviceName: service.getRelateToServices()){
            String componentName = stackDef.convertServiceName2ComponentName(serviceName);
            // Two relate-to services that map to the same component are rejected. One example is
            // two instances of the same multi-instance service.
            if(relatedComponentList.contains(componentName)){
                LOG.error("Relationship list {} of service {} contains more than one Multi-instance service.",
                        service.getRelateToServices().toString(),
                        service.getName());
                throw new IllegalArgumentException("Illegal relationship list "+service.getRelateToServices().toString()+" of service "+ service.getName());
            }
            relatedComponentList.add(componentName);
        }
    }

    /**
     * The method returns only what still needs installing: a new service, or else new roles, new
     * instances and existing instances that are not yet installed and active. It also attaches the
     * new entities to managedCluster and managedService as a side effect.
     */
    public List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getToBeInstalledEntities(ConversionUtil converterUtil, com.huawei.bigdata.om.controller.api.model.Component component, ManagedCluster managedCluster) {
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
                ? extends EventType>> retList = new ArrayList<>();

        // Nothing to install when no role is selected for the service.
        if(CollectionUtils.isEmpty(component.getRoleList())) {
            LOG.warn("No role selected for the service {}. So skipping.",
                    component.getName());
            return retList;
        }

        // For a service not yet managed, the whole service is built from the role-to-node map. Its
        // roles and instances come with it, so only the service itself is returned.
        ManagedService managedService = getServiceByName(managedCluster.getId(), component.getName());
        if (managedService == null) {

            // we need to create new managed service object
            Map<String, List<NodeIdentity>> roleNodeMap = converterUtil.convertComponentToRoleNodeMap(component);

            // NO instance is mapped to role(s), so return empty list.
            if (roleNodeMap.isEmpty()) {
                LOG.warn("No instance selected for the role {}. So skipping.",
                        component.getName());
                return retList;
            }

            managedService = clsHandles.createManagedService(roleNodeMap, component.getName(), component.getComponentName(),
                    component.getDisplayName(), component.getDependOnServices(), component.getRelateToServices(),
                    ToolUtils.getPackNameFromComponentId(component.getComponentId()));
            // Default pair names are chosen using the stack of the cluster being modified.
            clsHandles.initDefaultPairName(managedService, clsHandles.getClusterHandleById(managedCluster.getId()).getStackName());

            managedService.setAssociatedCluster(managedCluster);
            managedCluster.addService(managedService);

            retList.add(managedService);
        } else {
            // order the roles of the service
            stackDef.sortCompomentRoles(component.getRoleList(), component.getPackName(), component.getComponentName());
            com.huawei.bigdata.om.controller.api.model.Role pairRole = null;
            com.huawei.bigdata.om.controller.api.model.Role relationRole = null;
            List<Integer> relationRoleIdList = new ArrayList<>();
            Set<String> existPairs = new HashSet<>();
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                String pairAddMode = null;
                // Roles without selected nodes are skipped.
                if (CollectionUtils.isEmpty(role.getNodes())) {
                    LOG.warn("No instance selected for the role {}. So skipping.",
                            component.getName());
                    continue;
                }
                // The role definition is always looked up under "DEFAULT_STACK", whatever stack
                // the cluster uses.
                Role roleDefination = stackDef.getRawComponentRole("DEFAULT_STACK", component.getPackName(), component.getComponentName(), role.getName());
                // If several requested roles define a pair name, only the last one stays in
                // pairRole for the relation step below.
                if (StringUtils.isNotEmpty(roleDefination.getPairName())) {
                    pairRole = role;
                    pairAddMode =getPairAddMode(role);
                }
                if ("JournalNode".equals(role.getName())) {
                    relationRole = role;
                }
                ManagedRole managedRole = getRoleByName(role.getName(), managedService);
                // A new role brings its instances with it, so only the role is returned. Its pair
                // names are filled in after creation from the request.
                if (null == managedRole) {
                    managedRole = clsHandles.createManagedRole(
                            converterUtil
                                    .convertNodeListToNodeIdentityList(role
                                            .getNodes()), role.getName());
                    managedRole.setAssociatedService(managedService);
                    managedService.addRole(managedRole);

                    for (ManagedRoleInstance newInstance : managedRole
                            .getRoleInstances()) {
                        managedService.addHostingNode(
                                newInstance.getAssociatedNode(),
                                newInstance);
                    }
                    handlePairName(managedRole, role, roleDefination);
                    retList.add(managedRole);

                    continue;
                } else {
                    // Existing pair names are collected before any instance is added for this
                    // role, so they reflect only the instances that were already there.
                    if (StringUtils.isNotEmpty(roleDefination.getPairName())) {
                        for (ManagedRoleInstance existRoleInstance : managedRole.getRoleInstances()) {
                            existPairs.add(existRoleInstance.getPairName());
                        }
                    }
                    for (Node node : role.getNodes()) {
                        for (ManagedNode managedNode: managedCluster.getClusterDef().getAllocatedNodes()) {

                            // Nodes are matched by IP ignoring case. The first allocated node that
                            // matches ends the search.
                            if (managedNode.getHostIP().equalsIgnoreCase(node.getIpAddress())) {
                                ManagedRoleInstance managedInstance = null;

                                // When the node does not host this role yet, a new instance is
                                // created. If pairAddMode is null, for example because the nodes
                                // mix modes, the instance gets no pair name.
                                if (!managedRole.getHostedInstancesData().keySet().contains(managedNode)) {
                                        managedInstance = clsHandles.createManagedRoleInstance(managedNode.getId());
                                        if ("normal".equals(pairAddMode)) {
                                            String pairName = handlePairName(managedRole, node, roleDefination, existPairs, role.getNodes());
                                            managedInstance.setPairName(pairName);
                                        } else if ("observer".equals(pairAddMode)) {
                                            String pairName = handleObserverPairName(node, roleDefination, existPairs);
                                            managedInstance.setPairName(pairName);
                                            managedInstance.setAddition(pairAddMode);
                                        }
                                        managedInstance.setAssociatedRole(managedRole);

                                        managedInstance.setAssociatedRoleInstanceGroup(managedRole.getDefaultRoleInstanceGroup());

                                        managedRole.addRoleInstance(managedInstance);
                                        managedRole.addHostingNode(
                                                managedInstance.getAssociatedNode(),
                                                managedInstance);
                                        retList.add(managedInstance);
                                        if ("JournalNode".equals(role.getName())) {
                                            relationRoleIdList.add(managedInstance.getId());
                                        }

                                        break;
                                } else {
                                    managedInstance = getRoleInstanceOnNode(managedNode, managedCluster.getId(),
                                            managedService.getId(), role.getName());
                                    // For an instance that already exists, the pair name is
                                    // replaced only when the request supplies a non-empty one.
                                    String pairName = handlePairName(managedRole, node, roleDefination, existPairs, role.getNodes());
                                    if (StringUtils.isNotEmpty(pairName)) {
                                        managedInstance.setPairName(pairName);
                                    }
                                }

                                // Skip instances that are already installed and active.
                                State installState = managedInstance
                                        .getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                                State lifecycleState = managedInstance
                                        .getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);

                                // An instance that is installed and either active or exempt from
                                // lifecycle operations needs nothing, so it is left out of the
                                // result. Any other existing instance is returned so it can be
                                // installed again. A newly created instance never reaches this
                                // check, because the break above ends its node loop first.
                                if (RoleInstanceState.AVAILABLE == installState &&
                                        (RoleInstanceState.ACTIVE == lifecycleState || !managedInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                                    break;
                                }
                                retList.add(managedInstance);
                                break;
                            }
                        }
                    }
                }
            }
            // Pair relations are read from the first instance on the first node of the last paired
            // role seen. pairRole is only set for roles that have selected nodes, so the node
            // iterator has a first element.
            if (null != pairRole) {
                Node firstNode = (Node)pairRole.getNodes().iterator().next();
                String pairName = ((RoleInstance)firstNode.getInstances().iterator().next()).getPairName();
                ManagedRole managedRole = getRoleByName(pairRole.getName(), managedService);
                String pairRelations = (((RoleInstance)firstNode.getInstances().iterator().next())).getRelationInstances();
                if (StringUtils.isNotEmpty(pairRelations)) {
                    // relationInstances is a comma-separated list of role instance IDs, such as
                    // "12,15". Each entry must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException. Each ID must name an instance of this service. Every
                    // listed instance gets pairName in its relation pairs, and the paired role
                    // records the link.
                    String[] pairRelationsArr = pairRelations.split(",");
                    for (int i = 0; i < pairRelationsArr.length; i++) {
                        Set<String> relationPairList = managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).getRelationPair();
                        if (null == relationPairList) {
                            Set<String> jnPairList = new HashSet<>();
                            jnPairList.add(pairName);
                            managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).setRelationPair(jnPairList);
                        } else {
                            relationPairList.add(pairName);
                            managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).setRelationPair(relationPairList);
                        }
                        managedRole.addRelationPair(pairName, Integer.valueOf(pairRelationsArr[i]));
                    }
                } else {
                    // If the request gives no relation IDs but does include a JournalNode role,
                    // the relation pairs of its first instance go to JournalNode instances that
                    // have none yet. Instances that are already linked keep their sets.
                    if (null != relationRole) {
                        List<String> relationPairList = ((RoleInstance)((Node)relationRole.getNodes().iterator().next()).getInstances().iterator().next()).getRelationPair();
                        ManagedRole managedRelationRole = getRoleByName(relationRole.getName(), managedService);
                        List<ManagedRoleInstance> managedRelationRoleInstanceList = managedRelationRole.getRoleInstances();
                        for (String relationPairStr: relationPairList) {
                            for (ManagedRoleInstance managedRoleInstance: managedRelationRoleInstanceList) {
                                if (CollectionUtils.isEmpty(managedRoleInstance.getRelationPair())) {
                                    Set<String> addRelationPairList = new HashSet<>();
                                    addRelationPairList.add(relationPairStr);
                                    managedRoleInstance.setRelationPair(addRelationPairList);
                                    managedRole.addRelationPair(relationPairStr, managedRoleInstance.getId());
                                }
                            }
                        }
                    } else {
                        // If neither source applies, a pair name that no existing instance holds
                        // is linked to every JournalNode instance. This needs the JournalNode role
                        // to exist and each of its relation pair sets to be non-null.
                        if (!existPairs.contains(pairName)) {
                            ManagedRole managedJNRole = managedService.getRole("JournalNode");
                            for (ManagedRoleInstance managedRoleInstance: managedJNRole.getRoleInstances()) {
                                managedRoleInstance.getRelationPair().add(pairName);
                                managedRole.addRelationPair(pairName, managedRoleInstance.getId());
                            }
                        } else {
                            LOG.info("Not here!");
                        }
                    }
                }
            }
        }

        return retList;
    }

    /**
     *
     * @param role role whose selected nodes are inspected
     * @return "normal" & "observer" & null
     */
    private String getPairAddMode(com.huawei.bigdata.om.controller.api.model.Role role) {
        // A mode is returned only when every node with instances agrees, judged by the first
        // instance on each node. For example, normal and normal gives "normal", normal and
        // observer gives null, and no instances at all gives null.
        String instancesMode = null;
        if (role.getNodes() == null) {
            return null;
        }
        HashSet<String> allmode = new HashSet<>();
        for (Node node : role.getNodes()) {
            if (node.getInstances() != null && !node.getInstances().isEmpty()) {
                instancesMode = "normal";
                if ("observer".equals(((RoleInstance)node.getInstances().iterator().next()).getAddtion())) {
                    instancesMode = "observer";
                }
                allmode.add(instancesMode);
            }
        }

        if (allmode.size() == 1) {
            return allmode.iterator().next();
        }

        return null;
    }

    private void handlePairName(ManagedRole managedRole, com.huawei.bigdata.om.controller.api.model.Role role, Role roleDefination) {
        if (StringUtils.isEmpty(roleDefination.getPairName())) {
            return;
        }
        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            if (role.getNodes() == null) break;
            for (Node node : role.getNodes()) {
                // The IP match here is case-sensitive, unlike the lookup for existing roles. Each
                // call starts with an empty set of existing pairs.
                if (managedRoleInstance.getAssociatedNode().getHostIP().equals(node.getIpAddress())) {
                    String pairName = handlePairName(managedRole, node, roleDefination, new HashSet<>(), role.getNodes());
                    if (StringUtils.isNotEmpty(pairName)) {
                        managedRoleInstance.setPairName(pairName);
                    }
                }
            }
        }
    }

    public void verifyNameService(ManagedRole managedRole, String pairName) {
        List<ManagedRoleInstance> instances = managedRole.getRoleInstances();
        HashMap<String, List<ManagedRoleInstance>> pairMap = new HashMap<String, List<ManagedRoleInstance>>();
        for(ManagedRoleInstance instance : instances ){
            if ("observer".equals(instance.getAddition())) continue;
            if(pairMap.containsKey(instance.getPairName())){
                pairMap.get(instance.getPairName()).add(instance);
            }else {
                List<ManagedRoleInstance> instanceList = new ArrayList<>();
                instanceList.add(instance);
                pairMap.put(instance.getPairName(),instanceList);
            }
        }
        // Observers are skipped. A name held by one non-observer instance is allowed, while two or
        // more throw. Instances without a pair name are grouped under the null key, which HashMap
        // permits.
        if(!(pairMap.containsKey(pairName) && pairMap.get(pairName).size() >=2)){
        }else{
            throw new IllegalArgumentException("The NameService '" + pairName + "' is already in use.");
        }
    }

    private String handleObserverPairName(Node node, Role roleDefination, Set<String> existPairs) {
        String pairName;
        if (node.getInstances() != null && !(node.getInstances().isEmpty()) && StringUtils.isNotEmpty(roleDefination.getPairName())) {
            // This is the pair name of the first requested instance on the node, or null if the
            // node has no instances or the role defines no pair.
            pairName = ((RoleInstance) node.getInstances().iterator().next()).getPairName();
            return pairName;
        } else return null;
    }

    private String handlePairName(ManagedRole managedRole, Node node, Role roleDefination, Set<String> existPairs, List<Node> allNodes) {
        String pairName;
        if (node.getInstances() != null && !(node.getInstances().isEmpty()) && StringUtils.isNotEmpty(roleDefination.getPairName())) {
            // This uses the same rule. The first requested instance on the node supplies the name,
            // and otherwise the result is null.
            pairName = ((RoleInstance) node.getInstances().iterator().next()).getPairName();
            return pairName;
        } else return null;
    }

}
