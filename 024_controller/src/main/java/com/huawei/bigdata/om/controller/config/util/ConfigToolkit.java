/*
 * Static helpers that pick representative configuration targets out of the managed entity tree and
 * put role instances in order. The two lookup methods branch on the entity's concrete type and
 * return null for any type they do not handle. The sort method works on a copy, so the caller's
 * list keeps its order.
 */
package com.huawei.bigdata.om.controller.config.util;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This is a tools class for configuration activity.
 */
public class ConfigToolkit {

    /**
     * get the first role instance under a parent entity
     */
    public static ManagedRoleInstance getRandomRoleInstance(ManagedEntity<? extends State, ? extends Event<? extends
            EventType>, ? extends EventType> managedEntity) {
        // Returns the first element of the entity's instance list, not a random one, and a role
        // instance stands for itself. An empty list or any other entity type gives null. The lists
        // are expected to be non-null, since isEmpty is called on them directly.
        if (managedEntity instanceof ManagedService) {
            ManagedService managedServcie = (ManagedService) managedEntity;
            List<ManagedRoleInstance> instances = managedServcie.getRoleInstances();
            if (!instances.isEmpty()) {
                return instances.get(0);
            }
        } else if (managedEntity instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) managedEntity;
            List<ManagedRoleInstance> instances = managedRole.getRoleInstances();
            if (!instances.isEmpty()) {
                return instances.get(0);
            }
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup) managedEntity;
            List<ManagedRoleInstance> instances = managedRoleInstanceGroup.getRoleInstances();
            if (!instances.isEmpty()) {
                return instances.get(0);
            }

        } else if (managedEntity instanceof ManagedRoleInstance) {
            return (ManagedRoleInstance) managedEntity;
        }
        return null;
    }

    /**
     * get a reference role under a parent entity
     */
    public static ManagedRole getReferenceRole(ManagedEntity<? extends State, ? extends Event<? extends
            EventType>, ? extends EventType> managedEntity, String roleName) {
        if (managedEntity instanceof ManagedService) {
            ManagedService managedServcie = (ManagedService) managedEntity;
            // With no role name the service's first role is the default; if the service has no
            // roles the call falls through to getRole with a null name.
            if (roleName == null && !managedServcie.getRoles().isEmpty()) {
                return managedServcie.getRoles().get(0);
            }
            return managedServcie.getRole(roleName);
        } else if (managedEntity instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) managedEntity;
            if (roleName == null) {
                return managedRole;
            }
            // A named role is always looked up in the owning service, so starting from a role or
            // instance this can return a sibling role rather than the one passed in.
            return managedRole.getAssociatedService().getRole(roleName);
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) managedEntity;
            if (roleName == null) {
                return managedRoleInstance.getAssociatedRole();
            }
            return managedRoleInstance.getAssociatedService().getRole(roleName);
        }
        return null;
    }

    /**
     * sort role instance DESC by entity ID
     */
    public static List<ManagedRoleInstance> sortRoleInstancesOrderByIdDesc(
            List<ManagedRoleInstance> managedRoleInstanceList) {
        // Copying first leaves the caller's list unchanged; the returned list is a new ArrayList
        // that the caller may modify.
        List<ManagedRoleInstance> sortedManagedRoleInstanceList = new ArrayList<>();
        sortedManagedRoleInstanceList.addAll(managedRoleInstanceList);
        // order by id desc
        Collections.sort(sortedManagedRoleInstanceList, new Comparator<ManagedRoleInstance>() {
            @Override
            public int compare(ManagedRoleInstance o1, ManagedRoleInstance o2) {
                // Subtracting o1's ID from o2's puts the larger ID first, so IDs 3, 7, 5 come out
                // as 7, 5, 3. Equal IDs keep their input order because Collections.sort is stable.
                return o2.getId() - o1.getId();
            }
        });
        return sortedManagedRoleInstanceList;
    }
}
