/*
 * Flattens the managed hierarchy of cluster, services, roles and role instances into lists of role
 * instances, then builds on those lists to count instances per role, group entities by role name,
 * and check fault or patch status. The public getAllRoleInstance overloads nest inside one
 * another: the cluster and list forms call the service form once per service. The private
 * collectors pick a branch from the runtime type of each entity. The checkIsAlreadyInstallPatch
 * methods change the caller's lists in place, and the cluster form passes the same two lists to
 * each service in turn, so later services see what earlier ones removed or added.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.model.reader.StackPatchDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the Spring container build a new instance for each lookup or injection,
 * and the class keeps no per-call state in its fields.
 */
@Component
@Scope("prototype")
public class ExpandUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ExpandUtil.class);


    @Inject
    private StackPatchDefinitions patchDef;


    /**
    * getAllManagedRoleInstance
    *
    * @param patchEntities patchEntities
    * @return List<ManagedRoleInstance> list
    */
    private List<ManagedRoleInstance> getAllManagedRoleInstance(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities) {
        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();

        // Each entity is expanded down to role instances. Only the role-instance branch checks for
        // duplicates, so overlapping inputs such as a service and one of its own roles add the
        // same instances twice.
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            if (entity instanceof ManagedCluster) {
                for (ManagedService service : ((ManagedCluster) entity).getServices()) {
                    roleInstances.addAll(getAllRoleInstance(service));
                }
            } else if (entity instanceof ManagedService) {
                roleInstances.addAll(getAllRoleInstance((ManagedService) entity));
            } else if (entity instanceof ManagedRole) {
                roleInstances.addAll(((ManagedRole) entity).getRoleInstances());
            } else if (entity instanceof ManagedRoleInstance) {
                // A single instance pulls in every instance of its role. The contains check skips
                // an instance already collected through a sibling. Example: for entities [i1, i2]
                // of role R, which holds i1, i2 and i3, i1 adds all three, i2 is skipped, and the
                // result has 3 entries.
                if (!roleInstances.contains(entity)) {
                    ManagedRole role = ((ManagedRoleInstance) entity).getAssociatedRole();
                    roleInstances.addAll(role.getRoleInstances());
                }
            }
        }

        return roleInstances;
    }

    /**
     * getManagedRoleInstance
     *
     * @param patchEntities patchEntities
     * @return List<ManagedRoleInstance> list
     */
    private List<ManagedRoleInstance> getManagedRoleInstance(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities) {
        // Same expansion as getAllManagedRoleInstance, except that a role instance adds only
        // itself and not its siblings, and no duplicates are filtered.
        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();

        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            if (entity instanceof ManagedCluster) {
                for (ManagedService service : ((ManagedCluster) entity).getServices()) {
                    roleInstances.addAll(getAllRoleInstance(service));
                }
            } else if (entity instanceof ManagedService) {
                roleInstances.addAll(getAllRoleInstance((ManagedService) entity));
            } else if (entity instanceof ManagedRole) {
                roleInstances.addAll(((ManagedRole) entity).getRoleInstances());
            } else if (entity instanceof ManagedRoleInstance) {
                roleInstances.add((ManagedRoleInstance) entity);
            }
        }

        return roleInstances;
    }

    /**
     * getAllRoleInstance
     *
     * @param service service
     * @return List<ManagedRoleInstance> managed role
     */

    public List<ManagedRoleInstance> getAllRoleInstance(ManagedService service) {
        // Rejects a service that ValidateUtil flags as null before any getter is called on it.
        if (ValidateUtil.isNull((Object) service)) {
            throw new IllegalArgumentException("Service is null.");
        }

        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
        // The result is grouped by role, in the order the service returns its roles. Within each
        // role, instances keep the order the role returns them.
        for (ManagedRole role : service.getRoles()) {
            roleInstances.addAll(role.getRoleInstances());
        }

        return roleInstances;
    }

    /**
     * getAllRoleInstance
     *
     * @param cluster cluster
     * @return List<ManagedRoleInstance> managerole
     */
    public List<ManagedRoleInstance> getAllRoleInstance(ManagedCluster cluster) {
        // The cluster form reuses the service form for each service, so a null service inside the
        // cluster also raises IllegalArgumentException.
        if (ValidateUtil.isNull((Object) cluster)) {
            throw new IllegalArgumentException("Cluster is null.");
        }

        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedService service : cluster.getServices()) {
            roleInstances.addAll(getAllRoleInstance(service));
        }

        return roleInstances;
    }

    /**
     * getAllRoleInstance
     *
     * @param serviceList serviceList
     * @return List<ManagedRoleInstance> managedrole
     */
    public List<ManagedRoleInstance> getAllRoleInstance(List<ManagedService> serviceList) {
        if (ValidateUtil.isNull((Object) serviceList)) {
            throw new IllegalArgumentException("ServiceList is null.");
        }

        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedService service : serviceList) {
            roleInstances.addAll(getAllRoleInstance(service));
        }

        return roleInstances;
    }

    /**
     * getAllNeedInstallEntity
     *
     * @param entities entities
     * @return Map<ManagedRole, Integer> set
     */
    public Map<ManagedRole, Integer> getAllNeedInstallEntity(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities) {
        if (ValidateUtil.isNull((Object) entities)) {
            throw new IllegalArgumentException("Entity is null.");
        }

        Map<ManagedRole, Integer> allNeedInstallEntity = new HashMap<ManagedRole, Integer>();
        // Counting runs over the expanded list, so duplicates from overlapping inputs inflate the
        // counts. Example: a service whose role A has 2 instances and role B has 1 gives {A=2,
        // B=1}. If that service's role A is also passed in, the result becomes {A=4, B=1}. HashMap
        // gives no key order.
        List<ManagedRoleInstance> roleInstanceList = getAllManagedRoleInstance(entities);

        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            ManagedRole role = roleInstance.getAssociatedRole();

            if (!allNeedInstallEntity.containsKey(role)) {
                allNeedInstallEntity.put(role, 1);
            } else {
                allNeedInstallEntity.put(role, allNeedInstallEntity.get(role) + 1);
            }
        }

        return allNeedInstallEntity;
    }

    /**
     * public void addEntitiesToMap(List<ManagedEntity<? extends State, ? extends Event<? extends
     * EventType>, ? extends EventType>> entities,
     * Map<String, List<ManagedRoleInstance>> map)
     *
     * @param entities entities
     * @param map map
     */
    public void addEntitiesToMap(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
        Map<String, List<ManagedRoleInstance>> map) {
        // An empty entity list is treated like null: the error is logged and the map is left
        // untouched.
        if (null == map || null == entities || 0 == entities.size()) {
            LOG.error("addEntitiesToMap: input paremeter(s) is null");
            return;
        }

        for (ManagedEntity<?, ?, ?> entity : entities) {
            if (entity instanceof ManagedRole) {
                ManagedRole managedRole = (ManagedRole) entity;
                // A role replaces whatever list is already stored under its name. If a role
                // follows one of its own instances in the input, the instances grouped before it
                // are discarded. Clusters and services match no branch and are ignored.
                map.put(managedRole.getName(), managedRole.getRoleInstances());
            } else if (entity instanceof ManagedRoleInstance) {
                ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) entity;
                String roleName = managedRoleInstance.getAssociatedRole().getName();
                // Instances of the same role collect under the role's name. The first one seen
                // creates a new list for that name.
                if (map.containsKey(roleName)) {
                    map.get(roleName).add(managedRoleInstance);
                } else {
                    List<ManagedRoleInstance> roleInstanceList = new ArrayList<ManagedRoleInstance>();
                    roleInstanceList.add(managedRoleInstance);
                    map.put(roleName, roleInstanceList);
                }
            }
        }

        return;
    }

    /**
     * public boolean isNeedDeleteEntity(ManagedService service, List<ManagedRoleInstance>
     * faultInstanceList)
     *
     * @param service service
     * @param faultInstanceList faultInstanceList
     * @return boolean
     */
    public boolean isNeedDeleteEntity(ManagedService service, List<ManagedRoleInstance> faultInstanceList) {
        // True only when every instance of the service appears in faultInstanceList, matched with
        // equals. A service with no role instances yields true because the loop never runs.
        if (ValidateUtil.isNull(service, faultInstanceList)) {
            throw new IllegalArgumentException("Service or faultInstanceList is null.");
        }

        List<ManagedRoleInstance> managedRoleInstanceList = getAllRoleInstance(service);

        for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
            if (!faultInstanceList.contains(managedRoleInstance)) {
                return false;
            }
        }

        return true;
    }

    /**
     * public boolean isNeedDeleteEntity(ManagedRole role, List<ManagedRoleInstance>
     * faultInstanceList)
     *
     * @param role role
     * @param faultInstanceList faultInstanceList
     * @return boolean
     */
    public boolean isNeedDeleteEntity(ManagedRole role, List<ManagedRoleInstance> faultInstanceList) {
        if (ValidateUtil.isNull(role, faultInstanceList)) {
            throw new IllegalArgumentException("Role or faultInstanceList is null.");
        }

        // Same rule as the service overload, limited to this role's instances. A role with no
        // instances also yields true.
        List<ManagedRoleInstance> managedRoleInstanceList = role.getRoleInstances();

        for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
            if (!faultInstanceList.contains(managedRoleInstance)) {
                return false;
            }
        }

        return true;
    }

    /**
     * public boolean checkIsAlreadyInstallPatch (ManagedService service, List<ManagedRoleInstance>
     * allNoInstallPatchInstanceList, List<ManagedRoleInstance> faultInstanceList)
     *
     * @param service service
     * @param allNoInstallPatchInstanceList allNoInstallPatchInstanceList
     * @param faultInstanceList faultInstanceList
     * @return boolean
     */
    public boolean checkIsAlreadyInstallPatch(ManagedService service,
        List<ManagedRoleInstance> allNoInstallPatchInstanceList, List<ManagedRoleInstance> faultInstanceList) {
        if (ValidateUtil.isNull(service, allNoInstallPatchInstanceList, faultInstanceList)) {
            throw new IllegalArgumentException("service , allNoInstallPatchInstanceList, faultInstanceList is null.");
        }

        // Gathers the service's instances the same way getAllRoleInstance(service) does.
        List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedRole role : service.getRoles()) {
            roleInstances.addAll(role.getRoleInstances());
        }

        for (ManagedRoleInstance roleInstance : roleInstances) {
            // Instances already patched, or whose patch failed, are removed from the caller's
            // pending list. Failed ones are also appended to faultInstanceList. Nothing checks
            // whether an instance is already there, so repeated calls can add the same instance
            // more than once.
            if (roleInstance.getCurrentPatchState() == RoleInstanceState.PATCH_INSTALLED
                || roleInstance.getCurrentPatchState() == RoleInstanceState.PATCH_INSTALL_FAILED) {
                allNoInstallPatchInstanceList.remove(roleInstance);
            }
            if (roleInstance.getCurrentPatchState() == RoleInstanceState.PATCH_INSTALL_FAILED) {
                faultInstanceList.add(roleInstance);
            }
        }

        // The check covers the whole shared pending list, not just this service. Example: pending
        // [a, b] where this service patched only a leaves [b], and the result is true.
        if (allNoInstallPatchInstanceList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * public boolean checkIsAlreadyInstallPatch(ManagedCluster cluster, List<ManagedRoleInstance>
     * allNoInstallPatchInstanceList, List<ManagedRoleInstance> faultInstanceList)
     *
     * @param cluster cluster
     * @param allNoInstallPatchInstanceList allNoInstallPatchInstanceList
     * @param faultInstanceList faultInstanceList
     * @return boolean
     */
    public boolean checkIsAlreadyInstallPatch(ManagedCluster cluster,
        List<ManagedRoleInstance> allNoInstallPatchInstanceList, List<ManagedRoleInstance> faultInstanceList) {
        // Stops at the first service that leaves the pending list empty. Services after it are
        // never examined, so their failed instances are not added to faultInstanceList. There is
        // no null check here, so a null cluster throws NullPointerException on getServices.
        for (ManagedService service : cluster.getServices()) {
            if (!checkIsAlreadyInstallPatch(service, allNoInstallPatchInstanceList, faultInstanceList)) {
                return false;
            }
        }

        // Reaching here means the pending list was still non-empty after every service. A cluster
        // with no services also returns true.
        return true;
    }



}
