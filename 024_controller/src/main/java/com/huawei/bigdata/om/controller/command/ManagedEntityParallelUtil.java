/*
 * Starts, stops and estimates timeouts for sets of role instances by turning them into ordered
 * waves of services, roles and instances. A request's instances are classified first: when every
 * other instance of a service, or failing that of a role, is already in the target states, the
 * whole service or role is operated instead of its instances. The result is sorted into waves that
 * follow the stack's parallel service and role orders, reversed for stops. Each wave then runs
 * service events, then role events, then instance events, with progress callbacks attached
 * beforehand. The same classification and sorting drive the timeout estimate, which sums the
 * slowest entity of each wave. A separate overload orders instance groups by reverse role rank for
 * a cluster id.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.ClusterImpl;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.StatusCallback;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is ManagedEntityParallelUtil tool, which involve Classification of ManagedEntity/the start and stop
 * of the role instance and the calculation of start and stop timeout according to each layer
 */
@Singleton
@Named("managedEntityParallelUtil")
public class ManagedEntityParallelUtil {
    /**
     * Log instance for the ManagedEntityParallelUtil
     */
    private static final Logger LOG = LoggerFactory.getLogger(ManagedEntityParallelUtil.class);

    /**
     * Supplies the stack's parallel service and role name groups, the full role order, start/stop
     * command entries and check-service timeouts used below.
     */
    @Inject
    private StackDefinitions stackDefinations;

    /**
     * Resolves cluster handles by id and lists every role instance of a service for the
     * service-level last-instance check.
     */
    @Inject
    private ClusterUtil util;

    /**
     * Groups instances by their associated role and keeps input order within each list. A role
     * with no input instance gets no key, so the map never holds empty lists. Used by the
     * role-level classification and by sort to find roles that must be expanded into instances.
     */
    private Map<ManagedRole, List<ManagedRoleInstance>> roleInstance2RoleMap(Collection<ManagedRoleInstance> roleInstances) {
        Map<ManagedRole, List<ManagedRoleInstance>> roleInstanceMap = new HashMap<>();

        for (ManagedRoleInstance roleInstance : roleInstances) {
            ManagedRole role = roleInstance.getAssociatedRole();
            List<ManagedRoleInstance> roleInstanceList = roleInstanceMap.get(role);
            if (null == roleInstanceList) {
                roleInstanceList = new ArrayList<>();
                roleInstanceMap.put(role, roleInstanceList);
            }
            roleInstanceList.add(roleInstance);
        }
        return roleInstanceMap;
    }

    /**
     * <p>
     * Description:         classification role instance by service
     * @param roleInstances role instance list
     * @return serviceInstanceMap role instance map, service is the key and role instance list is the value
     * </p>
     */
    private Map<ManagedService, List<ManagedRoleInstance>> roleInstance2ServiceMap(Collection<ManagedRoleInstance> roleInstances) {
        // Keys by the role's service, so instances of different roles of one service end up in one
        // list, which is what the service-level last-instance check compares against.
        Map<ManagedService, List<ManagedRoleInstance>> serviceInstanceMap = new HashMap<>();

        for (ManagedRoleInstance roleInstance : roleInstances) {
            ManagedRole role = roleInstance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();
            List<ManagedRoleInstance> roleInstanceList = serviceInstanceMap.get(service);
            if (null == roleInstanceList) {
                roleInstanceList = new ArrayList<>();
                serviceInstanceMap.put(service, roleInstanceList);
            }
            roleInstanceList.add(roleInstance);
        }
        return serviceInstanceMap;
    }

    /**
     * <p>
     * Description:         classification role by service
     * @param roles role list
     * @return serviceInstanceMap role map, service is the key and role list is the value
     * </p>
     */
    private Map<ManagedService, List<ManagedRole>> role2ServiceMap(Collection<ManagedRole> roles) {
        // sort passes both the requested whole roles and the roles that only contribute instances,
        // so the key set is every service that still needs role-level ordering.
        Map<ManagedService, List<ManagedRole>> serviceInstanceMap = new HashMap<>();
        for (ManagedRole role : roles) {
            ManagedService service = role.getAssociatedService();
            List<ManagedRole> tmpRoleList = serviceInstanceMap.get(service);
            if (null == tmpRoleList) {
                tmpRoleList = new ArrayList<>();
                serviceInstanceMap.put(service, tmpRoleList);
            }
            tmpRoleList.add(role);
        }
        return serviceInstanceMap;
    }

    /**
     * <p>
     * Description:         classification ManagedEntity
     * @param orgRoleInstanceList    the input role instance list
     * @param outServiceList         the output service list
     * @param outRoleList            the output role list
     * @param outRoleInstanceList    the output role instance lists
     * @param opCategory             the expectant event category which is role instance's behavior
     * @param stateSet               the expectant state enum set which is role instance's state-code
     * @return boolean               false if the input list is empty or an output list is null, otherwise true
     * </p>
     */
    public boolean classifyByLastInstances(List<ManagedRoleInstance> orgRoleInstanceList, List<ManagedService> outServiceList,
                                           List<ManagedRole> outRoleList, List<ManagedRoleInstance> outRoleInstanceList,
                                           OperationCategory opCategory, EnumSet<RoleInstanceState> stateSet) {
        // On the false path no output list is touched, so the callers' lists stay empty.
        boolean flag = true;
        if (CollectionUtils.isEmpty(orgRoleInstanceList) || null == outServiceList || null == outRoleList || null == outRoleInstanceList) {
            flag = false;
        } else {
            // The output instance list starts as a copy of the input and shrinks as services and
            // roles take over their instances, so whatever remains must be operated one instance
            // at a time.
            outRoleInstanceList.addAll(orgRoleInstanceList);

            // Classification isLastServiceInstances
            Map<ManagedService, List<ManagedRoleInstance>> serviceMap = roleInstance2ServiceMap(outRoleInstanceList);
            // The service check runs first, so once a service claims its instances they are gone
            // before role grouping, and each instance ends up covered by exactly one of service,
            // role or itself. Example: service S holds a, b, c; the input is [a, b]; c is INACTIVE
            // and the stop set is {INACTIVE, DECOMMISSIONED}, so S is added and a, b are removed.
            Set<Map.Entry<ManagedService, List<ManagedRoleInstance>>> serviceEntrySet = serviceMap.entrySet();
            for (Map.Entry<ManagedService, List<ManagedRoleInstance>> entry : serviceEntrySet) {
                if (isLastInstances(entry.getKey(), entry.getValue(), opCategory, stateSet)) {
                    outServiceList.add(entry.getKey());
                    // The map is a separate structure, so shrinking outRoleInstanceList here does
                    // not disturb this iteration; removeAll matches by equals.
                    outRoleInstanceList.removeAll(entry.getValue());
                }
            }

            // Classification isLastRoleInstances
            Map<ManagedRole, List<ManagedRoleInstance>> roleMap = roleInstance2RoleMap(outRoleInstanceList);
            // Regrouping uses only instances no service claimed. Example: role R of S has d, e;
            // the input is [d]; e is INACTIVE but another instance of S is ACTIVE, so S fails its
            // check while R passes, R is added and d removed.
            Set<Map.Entry<ManagedRole, List<ManagedRoleInstance>>> roleEntrySet = roleMap.entrySet();
            for (Map.Entry<ManagedRole, List<ManagedRoleInstance>> entry : roleEntrySet) {
                if (isLastInstances(entry.getKey(), entry.getValue(), opCategory, stateSet)) {
                    outRoleList.add(entry.getKey());
                    outRoleInstanceList.removeAll(entry.getValue());
                }
            }
        }
        return flag;
    }

    /**
     * <p>
     * Description:         orderedComponentNames according to parallel and Intersection is the ManagedEntityList
     * @param stackName     stack name
     * @param existServiceList        the input exist Service list
     * @param existRoleList           the input exist Role list
     * @param existRoleInstanceList   the input exist RoleInstance list
     * @return allSortedEntityList    the sorted ManagedEntity list
     * @see StackDefinitions#getAllOrderedComponentNamesFromPackSetInParallel
     * </p>
     */
    public List<List<ManagedEntity>> sort(String stackName, List<ManagedService> existServiceList, List<ManagedRole> existRoleList,
                                          List<ManagedRoleInstance> existRoleInstanceList) {
        // Each inner list is one wave of entities run together; waves are executed in list order.
        List<List<ManagedEntity>> allSortedEntityList = new ArrayList<>();
        ClusterHandle clusterHandle = null;

        // The cluster definition comes from the first entity of the first non-empty list, and only
        // that cluster's packs decide the service order for every entity.
        if (CollectionUtils.isNotEmpty(existServiceList)) {
            clusterHandle = existServiceList.get(0).getAssociatedCluster().getClusterDef();
        } else if (CollectionUtils.isNotEmpty(existRoleList)) {
            clusterHandle = existRoleList.get(0).getAssociatedService().getAssociatedCluster().getClusterDef();
        } else if (CollectionUtils.isNotEmpty(existRoleInstanceList)) {
            clusterHandle = existRoleInstanceList.get(0).getAssociatedService().getAssociatedCluster().getClusterDef();
        }

        // When all three lists are empty or null there is no handle and the result is empty.
        if (null == clusterHandle) {
            LOG.warn("all is empty.");
            return allSortedEntityList;
        }

        // Leftover instances are grouped by role so each role owning one can be ordered inside its
        // service.
        Map<ManagedRole, List<ManagedRoleInstance>> roleInstanceMap = roleInstance2RoleMap(existRoleInstanceList);

        // Roles to order are the requested whole roles plus the parents of leftover instances; the
        // latter come from the map's key set, so each appears once there.
        List<ManagedRole> allRoleList = new ArrayList<>();
        allRoleList.addAll(existRoleList);
        allRoleList.addAll(Arrays.asList(roleInstanceMap.keySet().toArray(new ManagedRole[0])));

        Map<ManagedService, List<ManagedRole>> serviceRoleMap = role2ServiceMap(allRoleList);

        // Services to walk are the requested whole services plus every service owning a role to
        // order; membership in existServiceList later tells the two kinds apart.
        List<ManagedService> allServiceList = new ArrayList<>();
        allServiceList.addAll(existServiceList);
        allServiceList.addAll(Arrays.asList(serviceRoleMap.keySet().toArray(new ManagedService[0])));

        // Each inner list names services that may run in parallel; the groups come back in stack
        // order, which fixes the order of the resulting waves.
        List<ArrayList<String>> orderedServiceNameList = stackDefinations.getAllOrderedComponentNamesFromPackSetInParallel(
                new HashSet<>(clusterHandle.getClusterPacks()));

        List<List<ManagedEntity>> concurrencyEntities = new ArrayList<>();
        // concurrencyEntities collects the waves of one service group and is flushed into the
        // result and cleared at the end of the group, so two groups never share a wave.
        for (List<String> serviceNameList : orderedServiceNameList) {
            // Picks from allServiceList the services this name group covers; a group covering none
            // adds no wave.
            List<ManagedService> tmpServiceList = ClusterImpl.doTransform(allServiceList, serviceNameList);
            if (CollectionUtils.isEmpty(tmpServiceList)) {
                continue;
            }

            // The group's requested whole services form its first wave.
            List<ManagedEntity> intersectionServiceList = ListUtils.intersection(tmpServiceList, existServiceList);
            if (!CollectionUtils.isEmpty(intersectionServiceList)) {
                concurrencyEntities.add(intersectionServiceList);
            }
            // What remains are services needing only some roles or instances handled.
            tmpServiceList.removeAll(intersectionServiceList);

            for (ManagedService service : tmpServiceList) {
                List<ManagedRole> roleList = serviceRoleMap.get(service);

                // Each partial service's role waves come back in its own role order.
                List<List<ManagedEntity>> tmpSortedRoles = sortRole(stackName, service, roleList, roleInstanceMap, existRoleList);

                if (CollectionUtils.isNotEmpty(tmpSortedRoles)) {
                    // Role waves of different services in one group merge by index, so wave i of
                    // every service runs together. Example: whole service A plus partial B with
                    // waves [B1, B2] and partial C with [C1] gives [A, B1, C1] then [B2], since
                    // index 0 lands in the wave already holding A.
                    for (int i = 0; i < tmpSortedRoles.size(); i++) {
                        if (i >= concurrencyEntities.size()) {
                            concurrencyEntities.add(tmpSortedRoles.get(i));
                        } else {
                            concurrencyEntities.get(i).addAll(tmpSortedRoles.get(i));
                        }
                    }
                }
            }

            // Appending only after the whole group is built keeps group order; the clear reuses
            // the holder list, and the wave lists were already copied out by reference.
            allSortedEntityList.addAll(concurrencyEntities);
            concurrencyEntities.clear();
        }
        return allSortedEntityList;
    }

    /**
     * <p>
     * Description:         orderedRoleNames according to parallel
     * @param service       service instance
     * @param allRoleList   all role list in the service
     * @return allSortedEntityList    the sorted ManagedEntity list
     * </p>
     */
    public List<List<ManagedEntity>> sortRole(String stackName, ManagedService service, List<ManagedRole> allRoleList,
                                              Map<ManagedRole, List<ManagedRoleInstance>> roleInstanceMap, List<ManagedRole> existRoleList) {
        // Each inner list names roles of this service that may run in parallel, in the stack's
        // role order.
        List<ArrayList<String>> orderedRoleNameList = stackDefinations.getAllOrderedRoleNamesInParallel(service.getComponentPackName(),
                service.getComponentName());
        List<List<ManagedEntity>> allSortedEntityList = new ArrayList<>();
        // A service without a role order contributes no waves, so sort skips its roles and
        // instances.
        if (orderedRoleNameList == null) {
            LOG.error("orderedRoleNameList is null");
            return allSortedEntityList;
        }

        List<List<ManagedEntity>> concurrencyEntities = new ArrayList<>();
        // Scratch buffer for one role's instances, cleared after each role.
        List<ManagedEntity> sortedRoleInstanceList = new ArrayList<>();

        // Each role-name group yields at most one wave: requested whole roles start it and
        // instances of the group's other roles are merged into that same first list.
        for (List<String> roleNameList : orderedRoleNameList) {
            List<ManagedRole> roleList = ServiceImpl.doTransformRole(allRoleList, roleNameList);//get the intersection
            if (CollectionUtils.isEmpty(roleList)) {
                continue;
            }

            // Requested whole roles of this group open the wave.
            List<ManagedEntity> intersectionRoleList = ListUtils.intersection(roleList, existRoleList);
            if (!CollectionUtils.isEmpty(intersectionRoleList)) {
                concurrencyEntities.add(intersectionRoleList);
            }
            roleList.removeAll(intersectionRoleList);

            for (int i = 0; i < roleList.size(); i++) {
                // Roles left here were not requested whole, so they came from roleInstanceMap's
                // keys and the lookup yields their leftover instances.
                sortedRoleInstanceList.addAll(roleInstanceMap.get(roleList.get(i)));

                // Without whole roles the first instance batch creates the wave and later roles
                // append to it. Example: group [R1, R2], R1 requested whole, R2 with instances x,
                // y gives the single wave [R1, x, y].
                if (concurrencyEntities.isEmpty()) {
                    List<ManagedEntity> tmpRoleInstances = new ArrayList<>();
                    // A copy is stored because sortedRoleInstanceList is cleared right after.
                    tmpRoleInstances.addAll(sortedRoleInstanceList);
                    concurrencyEntities.add(tmpRoleInstances);
                } else {
                    concurrencyEntities.get(0).addAll(sortedRoleInstanceList);
                }

                sortedRoleInstanceList.clear();
            }

            // One wave per role-name group keeps the groups in stack order.
            allSortedEntityList.addAll(concurrencyEntities);
            concurrencyEntities.clear();
        }
        return allSortedEntityList;
    }

    /**
     * <p>
     * Description:         Determine whether the other instances of the service are all in an expectant state
     * @param managedService        the input Service object
     * @param instanceList          last instance list
     * @param opCategory            the expectant event category which is role instance's behavior
     * @param stateSet              the expectant state enum set which is role instance's state-code
     * @return boolean              true if all other instances of the service are in the expectant state
     * </p>
     */
    private boolean isLastInstances(ManagedService managedService, List<ManagedRoleInstance> instanceList,
                                    OperationCategory opCategory, EnumSet<RoleInstanceState> stateSet) {
        // Empty instance lists or a null state set fail fast with IllegalArgumentException; the
        // grouping helpers never produce empty lists.
        if (CollectionUtils.isEmpty(instanceList) || null == stateSet) {
            throw new IllegalArgumentException();
        }

        // Starts from all instances of the service and drops the ones being operated, leaving only
        // the others to check; removeAll matches by equals.
        Collection<ManagedRoleInstance> tmpRoleInstanceList = new ArrayList<>();
        tmpRoleInstanceList.addAll(util.getManagedRoleInstances(managedService));
        tmpRoleInstanceList.removeAll(instanceList);

        // States are read for the given operation category, and one other instance outside the set
        // is enough to refuse. A service with no other instances passes.
        for (final ManagedRoleInstance roleInstance : tmpRoleInstanceList) {
            if (!stateSet.contains(roleInstance.getState(opCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * Description:         Determine whether the other instances of the role are all in an expectant state
     * @param managedRole   the input Role object
     * @param instanceList  the instance list
     * @param opCategory    the expectant event category which is role instance's behavior
     * @param stateSet      the expectant state enum set which is role instance's state-code
     * @return boolean      true if all other instances of the role are in the expectant state
     * </p>
     */
    private boolean isLastInstances(ManagedRole managedRole, List<ManagedRoleInstance> instanceList,
                                    OperationCategory opCategory, EnumSet<RoleInstanceState> stateSet) {
        if (CollectionUtils.isEmpty(instanceList) || null == stateSet) {
            throw new IllegalArgumentException();
        }

        // Same check as the service overload, scoped to the role's own instances.
        Collection<ManagedRoleInstance> tmpRoleInstanceList = new ArrayList<>();
        tmpRoleInstanceList.addAll(managedRole.getRoleInstances());
        tmpRoleInstanceList.removeAll(instanceList);

        for (final ManagedRoleInstance roleInstance : tmpRoleInstanceList) {
            if (!stateSet.contains(roleInstance.getState(opCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * Description:         group RoleInstances by role name and sort the groups in reverse role order
     * @param clusterId     the cluster id
     * @param roleInstances the roleInstance list
     * @return entries      entry is the role component name and roleInstance list map
     * </p>
     */
    public List<Map.Entry<String, List<ManagedRoleInstance>>> sort(int clusterId, final List<ManagedRoleInstance> roleInstances) {
        List<Map.Entry<String, List<ManagedRoleInstance>>> entries = new ArrayList<>();
        // Null or empty input returns an empty list without touching the cluster.
        if (roleInstances == null || roleInstances.isEmpty()) {
            LOG.info("No instances can be deleted directly delete the host(s)");
            return entries;
        }

        //Ensure cluster exists.
        ClusterHandle clsHandle = util.getClusterHandleById(clusterId);
        // An unknown id or a missing managed cluster also yields an empty list rather than an
        // exception.
        if (clsHandle == null) {
            return entries;
        }

        //Ensure the managed cluster exists.
        ManagedCluster cluster = clsHandle.getManagedCluster();
        if (cluster == null) {
            return entries;
        }

        //group instances by role name.
        Map<String, List<ManagedRoleInstance>> instanceGroups = new HashMap<>();
        // Keyed by role name only, so same-named roles of different services fall into one group.
        for (ManagedRoleInstance instance : roleInstances) {
            String roleName = instance.getAssociatedRole().getName();
            if (instanceGroups.get(roleName) == null) {
                instanceGroups.put(roleName, new ArrayList<ManagedRoleInstance>());
            }
            instanceGroups.get(roleName).add(instance);
        }

        // Full role order across the cluster's packs; a role's position in this list is its rank.
        final List<String> orderedRoles =
                stackDefinations.getAllOrderedRolesFromPackSet(new HashSet<>(clsHandle.getClusterPacks()));

        /**
         * Sort the role groups in reverse order of the ordered roles.
         */
        entries.addAll(instanceGroups.entrySet());
        Comparator<Map.Entry<String, List<ManagedRoleInstance>>> dependencyOrder =
                new Comparator<Map.Entry<String, List<ManagedRoleInstance>>>() {
                    @Override
                    public int compare(final Map.Entry<String, List<ManagedRoleInstance>> comp1,
                                       final Map.Entry<String, List<ManagedRoleInstance>> comp2) {
                        // indexOf gives -1 for a role missing from the order, so such groups sort
                        // last. Example: order [A, B, C] with groups A, C and X sorts to C, A, X.
                        int index1 = orderedRoles.indexOf(comp1.getKey());
                        int index2 = orderedRoles.indexOf(comp2.getKey());
                        // Arguments are swapped to sort descending, so roles late in the order
                        // come first.
                        return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
                    }
                };
        // Collections.sort is stable, so groups of equal rank keep the HashMap iteration order,
        // which is unspecified.
        Collections.sort(entries, dependencyOrder);
        return entries;
    }

    /**
     * Description          start to execute an various object method.
     * @param sortedManagedEntityList       the sorted ManagedEntity list
     * @param opCategory                    the expectant event category which is role instance's behavior
     *
     * @param servicePositiveStates         set the expectant positive service state enum set which is instance's state-code
     */
    public void execute(List<List<ManagedEntity>> sortedManagedEntityList, OperationCategory opCategory, ServiceEventType serviceEventType,
                        EnumSet<ServiceState> servicePositiveStates, EnumSet<ServiceState> serviceNegativeStates,
                        RoleEventType roleEventType, EnumSet<RoleState> rolePositiveStates, EnumSet<RoleState> roleNegativeStates,
                        RoleInstanceEventType instanceEventType, EnumSet<RoleInstanceState> instancePositiveStates,
                        EnumSet<RoleInstanceState> instanceNegativeStates,
                        boolean forcely) {
        // Waves run strictly in list order, each starting only after the previous wave's three
        // batches return; empty waves are skipped.
        for (List<ManagedEntity> managedEntityList : sortedManagedEntityList) {
            if (CollectionUtils.isEmpty(managedEntityList)) {
                continue;
            }

            // Splits the wave by type; an entity of any other type is logged and left out of every
            // batch.
            List<ManagedService> serviceList = new ArrayList<>();
            List<ManagedRole> roleList = new ArrayList<>();
            List<ManagedRoleInstance> roleInstanceList = new ArrayList<>();

            for (ManagedEntity entity : managedEntityList) {
                if (entity instanceof ManagedService) {
                    serviceList.add((ManagedService) entity);
                } else if (entity instanceof ManagedRole) {
                    roleList.add((ManagedRole) entity);
                } else if (entity instanceof ManagedRoleInstance) {
                    roleInstanceList.add((ManagedRoleInstance) entity);
                } else {
                    LOG.error("Error entity , type : {}", entity.getClass());
                }
            }
            // Within a wave, batches run service, role, instance in that order. A false result
            // throws IllegalStateException through checkState unless forcely is true, in which
            // case the remaining batches and waves still run.
            if (!ClusterImpl.executeEvents(serviceList, opCategory, serviceEventType, servicePositiveStates, serviceNegativeStates)) {
                Preconditions.checkState(forcely, "Execute cluster event fails.");
            }
            if (!ServiceImpl.executeEvents(roleList, opCategory, roleEventType, rolePositiveStates, roleNegativeStates)) {
                Preconditions.checkState(forcely,"Execute service event fails.");
            }
            if (!RoleImpl.executeEvents(roleInstanceList, opCategory, instanceEventType, instancePositiveStates, instanceNegativeStates)) {
                Preconditions.checkState(forcely, "Execute instance event fails.");
            }
        }
    }

    /**
     * Description          start to execute an various object method.
     * @param sortedManagedEntityList       the sorted ManagedEntity list
     * @param opCategory                    the expectant event category which is role instance's behavior
     *
     * @param servicePositiveStates         set the expectant positive service state enum set which is instance's state-code
     */
    public void execute(List<List<ManagedEntity>> sortedManagedEntityList, OperationCategory opCategory, ServiceEventType serviceEventType,
                        EnumSet<ServiceState> servicePositiveStates, EnumSet<ServiceState> serviceNegativeStates,
                        RoleEventType roleEventType, EnumSet<RoleState> rolePositiveStates, EnumSet<RoleState> roleNegativeStates,
                        RoleInstanceEventType instanceEventType, EnumSet<RoleInstanceState> instancePositiveStates,
                        EnumSet<RoleInstanceState> instanceNegativeStates) {
        // Non-forcing form: any failed batch aborts with IllegalStateException.
        execute(sortedManagedEntityList, opCategory, serviceEventType, servicePositiveStates, serviceNegativeStates,
                roleEventType, rolePositiveStates, roleNegativeStates, instanceEventType,
                instancePositiveStates, instanceNegativeStates, false);
    }

    /**
     * Gives every whole service and role in the waves its own StatusTracker on the shared step,
     * sized as its instance count times 8; instances keep the tracker set by the start/stop
     * methods.
     */
    private void setStateChangeCallback(List<List<ManagedEntity>> managedEntities, Step step) {
        for(List<ManagedEntity> managedEntityList : managedEntities) {
            for(ManagedEntity entity : managedEntityList) {
                if(entity instanceof  ManagedService) {
                    ManagedService managedService = (ManagedService)entity;
                    managedService.setStateChangeCallback(new StatusTracker(step, managedService.getRoleInstances().size()*8));
                } else if (entity instanceof  ManagedRole) {
                    ManagedRole managedRole = (ManagedRole)entity;
                    managedRole.setStateChangeCallback(new StatusTracker(step, managedRole.getRoleInstances().size()*8));
                }
            }
        }
    }

    /**
     * Same as the Step form, but each callback reports through the command log and step progress.
     */
    private void setStateChangeCallback(List<List<ManagedEntity>> managedEntities, CommandLog commandLog, StepProgress stepProgress) {
        for(List<ManagedEntity> managedEntityList : managedEntities) {
            for(ManagedEntity entity : managedEntityList) {
                if(entity instanceof  ManagedService) {
                    ManagedService managedService = (ManagedService)entity;
                    managedService.setStateChangeCallback(new StatusCallback(commandLog, stepProgress, managedService.getRoleInstances().size()*8));
                } else if (entity instanceof  ManagedRole) {
                    ManagedRole managedRole = (ManagedRole)entity;
                    managedRole.setStateChangeCallback(new StatusCallback(commandLog, stepProgress, managedRole.getRoleInstances().size()*8));
                }
            }
        }
    }

    /**
     * Stops instances reporting to a Step: every input instance shares one tracker sized
     * instanceList.size() times 8, then classification, ordering, callbacks and STOP events follow
     * in that order.
     */
    public void stopInstances(List<ManagedRoleInstance> instanceList, Step step, String stackName, boolean forceOperation) {
        // Empty or null input does nothing.
        if(CollectionUtils.isEmpty(instanceList)) {
            return;
        }
        StatusTracker tracker = new StatusTracker(step, instanceList.size()*8);
        for(ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(tracker);
        }
        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();
        // For stop, other instances already INACTIVE or DECOMMISSIONED let a service or role be
        // stopped as a whole.
        classifyByLastInstances(instanceList,outServiceList,outRoleList,outRoleInstanceList,OperationCategory.OP_CATEGORY_LIFECYCLE,EnumSet.of(RoleInstanceState.INACTIVE,RoleInstanceState.DECOMMISSIONED));
        List<List<ManagedEntity>> sortedManagedEntityList = sort(stackName, outServiceList, outRoleList, outRoleInstanceList);
        // Reversing the wave list stops entities in the opposite of the stack order; entities
        // within a wave keep their order.
        Collections.reverse(sortedManagedEntityList);
        LOG.info("Need Stop Instance, after sort : {}", sortedManagedEntityList.toString());
        setStateChangeCallback(sortedManagedEntityList, step);
        // INACTIVE and DECOMMISSIONED count as success and STOP_FAILED as failure at each level;
        // forceOperation decides whether a failed batch throws.
        execute(sortedManagedEntityList, OperationCategory.OP_CATEGORY_LIFECYCLE,
                ServiceEventType.STOP, EnumSet.of(ServiceState.INACTIVE), EnumSet.of(ServiceState.STOP_FAILED),
                RoleEventType.STOP, EnumSet.of(RoleState.INACTIVE), EnumSet.of(RoleState.STOP_FAILED),
                RoleInstanceEventType.STOP, EnumSet.of(RoleInstanceState.INACTIVE,RoleInstanceState.DECOMMISSIONED),EnumSet.of(RoleInstanceState.STOP_FAILED), forceOperation);
    }

    /**
     * Same flow as the Step overload, with one StatusCallback over the command log and step
     * progress shared by all input instances.
     */
    public void stopInstances(List<ManagedRoleInstance> instanceList, CommandLog commandLog, StepProgress stepProgress,String stackName, boolean forceOperation) {
        if(CollectionUtils.isEmpty(instanceList)) {
            return;
        }
        StatusCallback tracker = new StatusCallback(commandLog, stepProgress, instanceList.size()*8);
        for(ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(tracker);
        }
        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();
        classifyByLastInstances(instanceList,outServiceList,outRoleList,outRoleInstanceList,OperationCategory.OP_CATEGORY_LIFECYCLE,EnumSet.of(RoleInstanceState.INACTIVE,RoleInstanceState.DECOMMISSIONED));
        List<List<ManagedEntity>> sortedManagedEntityList = sort(stackName, outServiceList, outRoleList, outRoleInstanceList);
        Collections.reverse(sortedManagedEntityList);
        LOG.info("Need Stop Instance, after sort : {}", sortedManagedEntityList.toString());
        setStateChangeCallback(sortedManagedEntityList, commandLog, stepProgress);
        execute(sortedManagedEntityList, OperationCategory.OP_CATEGORY_LIFECYCLE,
                ServiceEventType.STOP, EnumSet.of(ServiceState.INACTIVE), EnumSet.of(ServiceState.STOP_FAILED),
                RoleEventType.STOP, EnumSet.of(RoleState.INACTIVE), EnumSet.of(RoleState.STOP_FAILED),
                RoleInstanceEventType.STOP, EnumSet.of(RoleInstanceState.INACTIVE,RoleInstanceState.DECOMMISSIONED),EnumSet.of(RoleInstanceState.STOP_FAILED), forceOperation);
    }

    /**
     * Start mirrors stop, but ACTIVE or DECOMMISSIONED are the states that let a service or role
     * start whole, and the stack order is kept without reversal.
     */
    public void startInstances(List<ManagedRoleInstance> instanceList, Step step, String stackName, boolean forceOperation) {
        if(CollectionUtils.isEmpty(instanceList)) {
            return;
        }
        StatusTracker tracker = new StatusTracker(step, instanceList.size()*8);
        for(ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(tracker);
        }

        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();
        classifyByLastInstances(instanceList,outServiceList,outRoleList,outRoleInstanceList,OperationCategory.OP_CATEGORY_LIFECYCLE,EnumSet.of(RoleInstanceState.ACTIVE,RoleInstanceState.DECOMMISSIONED));
        List<List<ManagedEntity>> sortedManagedEntityList = sort(stackName, outServiceList, outRoleList, outRoleInstanceList);
        LOG.info("Need Start Instance, after sort : {}", sortedManagedEntityList.toString());
        setStateChangeCallback(sortedManagedEntityList, step);
        // Instances count as failed on START_FAILED or PRESTART_FAILED.
        execute(sortedManagedEntityList, OperationCategory.OP_CATEGORY_LIFECYCLE,
                ServiceEventType.START, EnumSet.of(ServiceState.ACTIVE), EnumSet.of(ServiceState.START_FAILED),
                RoleEventType.START, EnumSet.of(RoleState.ACTIVE), EnumSet.of(RoleState.START_FAILED),
                RoleInstanceEventType.START, EnumSet.of(RoleInstanceState.ACTIVE,RoleInstanceState.DECOMMISSIONED), EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED), forceOperation);
    }

    /**
     * Command-log variant of the start flow above.
     */
    public void startInstances(List<ManagedRoleInstance> instanceList, CommandLog commandLog, StepProgress stepProgress, String stackName, boolean forceOperation) {
        if(CollectionUtils.isEmpty(instanceList)) {
            return;
        }
        StatusCallback statusCallback = new StatusCallback(commandLog, stepProgress, instanceList.size()*8);
        for(ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(statusCallback);
        }

        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();
        classifyByLastInstances(instanceList,outServiceList,outRoleList,outRoleInstanceList,OperationCategory.OP_CATEGORY_LIFECYCLE,EnumSet.of(RoleInstanceState.ACTIVE,RoleInstanceState.DECOMMISSIONED));
        List<List<ManagedEntity>> sortedManagedEntityList = sort(stackName, outServiceList, outRoleList, outRoleInstanceList);
        LOG.info("Need Start Instance, after sort : {}", sortedManagedEntityList.toString());
        setStateChangeCallback(sortedManagedEntityList, commandLog, stepProgress);
        execute(sortedManagedEntityList, OperationCategory.OP_CATEGORY_LIFECYCLE,
                ServiceEventType.START, EnumSet.of(ServiceState.ACTIVE), EnumSet.of(ServiceState.START_FAILED),
                RoleEventType.START, EnumSet.of(RoleState.ACTIVE), EnumSet.of(RoleState.START_FAILED),
                RoleInstanceEventType.START, EnumSet.of(RoleInstanceState.ACTIVE,RoleInstanceState.DECOMMISSIONED), EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED), forceOperation);
    }

    /**
     * Builds the same waves as start or stop without running anything, using live instance states.
     * Stop order is not reversed here, since the timeout only sums per-wave maxima, which order
     * does not change.
     */
    private List<List<ManagedEntity>> calculateSortedEntities(List<ManagedRoleInstance> instanceList, boolean isStart) {
        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();

        classifyByLastInstances(instanceList, outServiceList, outRoleList, outRoleInstanceList, OperationCategory.OP_CATEGORY_LIFECYCLE,
                isStart ? EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED) :
                        EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED));
        List<List<ManagedEntity>> sortedManagedEntityList = sort("DEFAULT_STACK", outServiceList, outRoleList, outRoleInstanceList);

        LOG.info("Need Operation Instances, after sort : {}", sortedManagedEntityList.toString());
        return sortedManagedEntityList;
    }
    /**
     * Calculate the total timeout for start/stop service
     * @param instanceList the instances that needs to be started or stopped.
     * @param isStart is it start instances.
     * @return the total timeout for start/stop service
     */
    public long calculateNodeStartStopTimeOut(List<ManagedRoleInstance> instanceList, boolean isStart) {
        // A fixed base of 180 is the floor, and every other term comes in the units
        // calculateTimout returns; empty or null input returns only the base.
        long totalTimeout = 180L;
        if (org.apache.commons.collections.CollectionUtils.isEmpty(instanceList)) {
            return totalTimeout;
        }
        Set<ManagedService> mentionedServices = new HashSet<>();
        // Waves run one after another, so their timeouts add; entities in a wave run together, so
        // only the slowest counts. Example: waves [service with role timeouts 600 and 300] and
        // [instance of a role with 1800] give 180 + 900 + 1800 = 2880 before any check time.
        for (List<ManagedEntity> managedEntityLst : calculateSortedEntities(instanceList, isStart)) {
            if (CollectionUtils.isEmpty(managedEntityLst)) {
                continue;
            }
            long eachTimeout = 0;
            for (ManagedEntity entity : managedEntityLst) {
                long curTimeout;
                if (entity instanceof  ManagedService) {
                    // A whole service costs the sum of all its roles, not only the requested ones.
                    curTimeout = calculateServiceTimeOut((ManagedService) entity, isStart);
                    mentionedServices.add((ManagedService)entity);
                } else if (entity instanceof ManagedRole) {
                    curTimeout = calculateRoleTimeOut((ManagedRole) entity, isStart);
                    mentionedServices.add(((ManagedRole) entity).getAssociatedService());
                } else if (entity instanceof ManagedRoleInstance) {
                    // An instance costs its role's full start or stop timeout.
                    curTimeout = calculateRoleTimeOut(((ManagedRoleInstance) entity).getAssociatedRole(), isStart);
                    mentionedServices.add(((ManagedRoleInstance) entity).getAssociatedService());
                } else {
                    // Unknown types add nothing and register no service.
                    LOG.error("Error entity , type : {}, Name: {}.", entity.getClass(), entity.getName());
                    continue;
                }

                if (curTimeout > eachTimeout) {
                    eachTimeout = curTimeout;
                }
            }
            totalTimeout += eachTimeout;
        }

        // Only starts add each touched service's check timeout, once per service since
        // mentionedServices is a set.
        if (isStart) {
            totalTimeout += calculateCheckServiceTimeOut(mentionedServices);
        }

        return totalTimeout;
    }

    private long calculateCheckServiceTimeOut(Set<ManagedService> managedServices) {
        long totalTimeout = 0;
        for (ManagedService managedService : managedServices) {
            // A missing or zero check timeout counts as 900 through calculateTimout.
            String timeoutStr = stackDefinations.getCheckServiceTimeout(managedService.getComponentPackName(),
                    managedService.getComponentName());
            totalTimeout += calculateTimout(timeoutStr);
        }
        return totalTimeout;
    }

    private long calculateServiceTimeOut(ManagedService managedService, boolean isStart) {
        long totalTimeout = 0;
        // Sums every role of the service, treating them as running one after another.
        for (ManagedRole managedRole : managedService.getRoles()) {
            totalTimeout += calculateRoleTimeOut(managedRole, isStart);
        }

        return totalTimeout;
     }

    private long calculateRoleTimeOut(ManagedRole managedRole, boolean isStart) {
        ManagedService managedService = managedRole.getAssociatedService();
        String[] startStopCmd;
        if (isStart) {
            startStopCmd = stackDefinations.getStartCommand(managedService.getComponentPackName(),
                    managedService.getComponentName(), managedRole.getName(), null);
        } else {
            startStopCmd = stackDefinations.getStopCommand(managedService.getComponentPackName(),
                    managedService.getComponentName(), managedRole.getName(), null);
        }

        // The third element of the command entry is read as the timeout.
        String timeoutStr = startStopCmd[2];
        return calculateTimout(timeoutStr);
    }

    // Converts a timeout in milliseconds to seconds, defaulting to 900 and capped at 1800
    private int calculateTimout(String timeoutStr) {
        // An empty or null string falls back to 900.
        if (StringUtils.isEmpty(timeoutStr)) {
            return 900;
        }

        // A non-numeric string makes parseInt throw NumberFormatException, which reaches the
        // timeout calculation's caller.
        int timeInMS = Integer.parseInt(timeoutStr);
        // Zero is treated as unset and also gives 900.
        if(timeInMS == 0){
            return 900;
        }

        // Integer division truncates, so 1500 gives 1 and 1800000 gives 1800, while 3600000 gives
        // 3600 and is capped to 1800.
        return Math.min(1800, timeInMS / 1000);
    }

    /*Do start or stop, filter role instance state*/
    public List<ManagedRoleInstance> getNodeOperationInstances(List<Node> nodes, boolean isStart) {
        // Instances from all nodes go into one flat list, in node order and each node's hosted
        // order.
        List<ManagedRoleInstance> operationInstance = new ArrayList<>();
        for (Node node : nodes) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());
            // An unknown host name aborts the whole call with IllegalArgumentException, discarding
            // instances gathered from earlier nodes.
            if (managedNode == null) {
                LOG.error("Can't find node {}.", node.getHostName());
                throw new IllegalArgumentException("Can't found node.");
            }

            // Filter role instance state
            List<ManagedRoleInstance> allNodeInstances = managedNode.getHostedRoleInstances();

            // Each instance is dropped when it is not applicable to the lifecycle category or is
            // DECOMMISSIONED, in both directions.
            for (ManagedRoleInstance nodeInstance : allNodeInstances) {
                // Filter role instance state
                if (!nodeInstance.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) continue;

                // skip the role
                if (nodeInstance.getStartupStatus().equals(RoleInstanceState.DECOMMISSIONED)) {
                    LOG.info("RoleInstance {} is in the decommissioned state, do not need to start or stop.", nodeInstance.getName());
                    continue;
                }

                // For start, an instance is skipped when already ACTIVE or when its target status
                // is not START, so only instances targeted to start are kept.
                if (isStart && (nodeInstance.getStartupStatus().equals(RoleInstanceState.ACTIVE)
                        || !nodeInstance.getTargetStatus().equals(Constants.TargetStatus.START))) {
                    LOG.info("RoleInstance {} is in the active state, do not need to start.", nodeInstance.getName());
                    continue;
                }

                // For stop, only already INACTIVE instances are skipped; any other state, failed
                // ones included, is kept.
                if (!isStart && nodeInstance.getStartupStatus().equals(RoleInstanceState.INACTIVE)) {
                    LOG.info("RoleInstance {} is in the inactive state, do not need to stop.", nodeInstance.getName());
                    continue;
                }

                operationInstance.add(nodeInstance);
            }
        }

        return operationInstance;
    }
}
