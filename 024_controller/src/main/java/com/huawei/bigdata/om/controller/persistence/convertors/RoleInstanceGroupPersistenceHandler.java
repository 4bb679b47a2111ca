/*
 * Maps managed role instance groups onto stored RoleInstanceGroup rows. After registering with the
 * persistence context, add-or-update finds the stored row for the managed group. It either builds
 * a new row or refreshes the description, name and role on the existing one, and in both cases
 * writes the row's id back onto the managed group. Delete removes the row found by the same
 * lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceGroupDAO;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for performing all database operations pertaining to RoleInstanceGroup.
 *
 */
@Component
@Profile("persistence-enabled")
public class RoleInstanceGroupPersistenceHandler implements PersistenceUnitHandler<ManagedRoleInstanceGroup>{
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private RoleDAO roleDAO;

    @Autowired
    private RoleInstanceGroupDAO roleInstanceGroupDAO;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, ManagedRoleInstanceGroup.class);
    }

    /**
     * Create or Update {@link ManagedRoleInstanceGroup}. This method assumes that {@link ManagedRoleInstanceGroup}
     * with id maps to {@link RoleInstanceGroup}
     *
     * @param managedRoleInstanceGroup
     */
    @Override
    public void handleAddOrUpdate(final ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        // The DAO lookup by managed group decides the branch; a null result means no row exists
        // yet for this group.
        RoleInstanceGroup roleInstanceGroup = roleInstanceGroupDAO.retrieve(managedRoleInstanceGroup);

        if (roleInstanceGroup == null) {
            createRoleInstanceGroup(managedRoleInstanceGroup);
        } else {
            // The default-group flag is not copied on update, so the value set when the row was
            // created keeps its value across later saves.
            roleInstanceGroup.setDescription(managedRoleInstanceGroup.getDescription());
            roleInstanceGroup.setGroupName(managedRoleInstanceGroup.getName());
            // The role is looked up again through RoleDAO from the managed group's associated role
            // on every update.
            roleInstanceGroup.setRole(roleDAO.retrieve(managedRoleInstanceGroup.getAssociatedRole()));
            roleInstanceGroupDAO.update(roleInstanceGroup);

            // Writing the row's id back keeps the managed group linked to this row for later
            // lookups and deletes.
            managedRoleInstanceGroup.setId(roleInstanceGroup.getId());
        }
    }

    /**
     * This method is responsible for create a new {@link RoleInstanceGroup}
     *
     * @param managedRoleInstanceGroup
     */
    private void createRoleInstanceGroup(ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup();

        roleInstanceGroup.setDescription(managedRoleInstanceGroup.getDescription());
        roleInstanceGroup.setGroupName(managedRoleInstanceGroup.getName());
        roleInstanceGroup.setDefaultGroup(managedRoleInstanceGroup.getDefaultGroup());
        // Without an associated role, the new row is created with no role set.
        if (managedRoleInstanceGroup.getAssociatedRole() != null) {
            roleInstanceGroup.setRole(roleDAO.retrieve(managedRoleInstanceGroup.getAssociatedRole()));
        }
        roleInstanceGroupDAO.create(roleInstanceGroup);

        // The id is read only after create, so the managed group carries the id the new row holds.
        managedRoleInstanceGroup.setId(roleInstanceGroup.getId());
    }

    /**
     * Delete a {@link ManagedRoleInstanceGroup}. This method assumes that {@link ManagedRoleInstanceGroup}
     * with id maps to {@link RoleInstanceGroup}
     *
     * @param persistentEntity
     */
    @Override
    public void handleDelete(final ManagedRoleInstanceGroup persistentEntity) {
        RoleInstanceGroup roleInstanceGroup = roleInstanceGroupDAO.retrieve(persistentEntity);
        // Delete acts on the row returned by retrieve, not on the managed group itself.
        roleInstanceGroupDAO.delete(roleInstanceGroup);
    }
}
