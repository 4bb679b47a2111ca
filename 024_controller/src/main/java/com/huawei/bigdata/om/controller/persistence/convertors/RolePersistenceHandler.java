/*
 * Saves managed roles as Role rows. The handler registers for RoleImpl at startup. Add-or-update
 * looks up the stored role and either creates it with id, name, detached flag and patch version,
 * or updates an existing one with its service, detached flag and patch version. Delete removes the
 * row from the same lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Role;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for performing all database operations pertaining to Role.
 *
 */
@Component
@Profile("persistence-enabled")
public class RolePersistenceHandler implements PersistenceUnitHandler<ManagedRole>{
    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    RoleDAO roleDAO;

    @Autowired
    ServiceDAO serviceDAO;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, RoleImpl.class);
    }

    @Override
    public void handleAddOrUpdate(final ManagedRole persistentEntity) {
        Role role = roleDAO.retrieve(persistentEntity);

        if (null == role) {
            // A new role gets no service here; the service link is set only by the update branch
            // on a later save.
            role = new Role();

            role.setRoleId(persistentEntity.getId());
            role.setRoleName(persistentEntity.getName());
            role.setDetached(persistentEntity.isDetached());
            // 此处需要判断空字符串
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            if(!ValidateUtil.isNull(currentPatch)){
                role.setCurrentPatchVersion(currentPatch);
            }
            roleDAO.create(role);
        } else {
            // The role name is not refreshed on update, so the stored name stays as it was first
            // created.
            role.setService(serviceDAO.retrieve(persistentEntity.getAssociatedService()));
            role.setDetached(persistentEntity.isDetached());
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            // Only a patch version that ValidateUtil.isNull does not flag overwrites the stored
            // one.
            if(!ValidateUtil.isNull(currentPatch)){
                role.setCurrentPatchVersion(currentPatch);
            }
            roleDAO.update(role);
        }
    }

    @Override
    public void handleDelete(final ManagedRole persistentEntity) {
        // Delete uses the row returned by retrieve rather than the managed role passed in.
        Role role = roleDAO.retrieve(persistentEntity);
        roleDAO.delete(role);
    }
}
