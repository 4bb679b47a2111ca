/*
 * Stores configuration values that are out of sync for a role instance. Add-or-update first
 * resolves the entity's managed role instance to its stored role instance row and sets it as
 * owner. It then either creates the entity when the DAO finds no match, or copies the managed role
 * instance, group name, config name, previous value, current value and owner onto the stored
 * match. Delete removes what the DAO retrieves for the argument.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.OutOfSyncConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.OutofSyncConfiguraitonEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class OutOfSyncConfigurationHandler implements PersistenceUnitHandler<OutofSyncConfiguraitonEntity> {
    private static final Logger logger = LoggerFactory.getLogger(OutOfSyncConfigurationHandler.class);

    @Autowired
    PersistenceContext persistenceContext;

    /**
     * Used only to turn the entity's managed role instance into the owner row.
     */
    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @Autowired
    OutOfSyncConfigurationDAO outOfSyncConfigurationDAO;

    @PostConstruct
    public void init(){
        this.persistenceContext.addPersistenceUnitHandler(this, OutofSyncConfiguraitonEntity.class);
    }

    @Override
    public void handleAddOrUpdate(OutofSyncConfiguraitonEntity persistentEntity) {
        ManagedRoleInstance managedRoleInstance = persistentEntity.getManagedRoleInstance();
        // The owner is set before retrieve, so both the lookup and any created row carry the
        // stored role instance.
        persistentEntity.setOwnerRoleInstance(roleInstanceDAO.retrieve(managedRoleInstance));

        OutofSyncConfiguraitonEntity outofSyncConfiguraitonEntity = outOfSyncConfigurationDAO.retrieve(persistentEntity);
        if (null == outofSyncConfiguraitonEntity) {
            outOfSyncConfigurationDAO.create(persistentEntity);
        } else {
            // On a match, the values are copied onto the retrieved object itself rather than
            // passed to a DAO method.
            outofSyncConfiguraitonEntity.setManagedRoleInstance(persistentEntity.getManagedRoleInstance());
            outofSyncConfiguraitonEntity.setConfigGroupName(persistentEntity.getConfigGroupName());
            outofSyncConfiguraitonEntity.setConfigName(persistentEntity.getConfigName());
            outofSyncConfiguraitonEntity.setConfigPreValue(persistentEntity.getConfigPreValue());
            outofSyncConfiguraitonEntity.setConfigvalue(persistentEntity.getConfigvalue());
            outofSyncConfiguraitonEntity.setOwnerRoleInstance(persistentEntity.getOwnerRoleInstance());
        }
    }

    @Override
    public void handleDelete(OutofSyncConfiguraitonEntity persistentEntity) {
        // delete receives the retrieved entity, not the argument.
        outOfSyncConfigurationDAO.delete(outOfSyncConfigurationDAO.retrieve(persistentEntity));
    }
}
