/*
 * Stores configuration history entities after linking each one to the stored row of the object
 * that owns it. The managed entity attached to a HistoryConfiguration is matched by type to a
 * service, role, role instance group or role instance, and the row fetched through that type's DAO
 * becomes the owner. Add-or-update links the owner, then creates or updates depending on whether
 * the entity already exists. Delete links the owner only when none is set yet, then retrieves and
 * deletes.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HistoryConfigrationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceGroupDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class HistoryConfigurationHandler implements PersistenceUnitHandler<HistoryConfiguration>{
    private static final Logger logger = LoggerFactory.getLogger(HistoryConfigurationHandler.class);

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    HistoryConfigrationDAO historyConfigrationDAO;

    @Autowired
    ServiceDAO serviceDAO;

    @Autowired
    RoleDAO roleDAO;

    @Autowired
    RoleInstanceGroupDAO roleInstanceGroupDAO;

    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @PostConstruct
    public void init(){
        this.persistenceContext.addPersistenceUnitHandler(this, HistoryConfiguration.class);
    }

    @Override
    public void handleAddOrUpdate(HistoryConfiguration persistentEntity) {
        // Owner linking comes before retrieve, so the entity used for the lookup, and any row
        // created from it, already carries the owner reference.
        addOwnerInfo(persistentEntity);

        HistoryConfiguration historyConfiguration = historyConfigrationDAO.retrieve(persistentEntity);
        if (null == historyConfiguration) {
            historyConfigrationDAO.create(persistentEntity);
        }else {
            historyConfigrationDAO.update(persistentEntity);
        }
    }

    /**
     * Sets at most one owner field, chosen by the runtime type of the managed entity; the checks
     * run in order, so the first matching type wins. A null managed entity, or one of any other
     * type, matches nothing. In that case it only logs an error and leaves every owner field as it
     * was, and handleAddOrUpdate still goes on to store the entity.
     */
    private void addOwnerInfo(HistoryConfiguration historyConfiguration){
        ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
        if(managedEntity instanceof ManagedService){
            historyConfiguration.setOwnerService(serviceDAO.retrieve((ManagedService)managedEntity));
        } else if(managedEntity instanceof ManagedRole){
            historyConfiguration.setOwnerRole(roleDAO.retrieve((ManagedRole)managedEntity));
        }else if(managedEntity instanceof ManagedRoleInstanceGroup){
            historyConfiguration.setOwnerInstanceGroup(roleInstanceGroupDAO.retrieve((ManagedRoleInstanceGroup) managedEntity));
        } else if(managedEntity instanceof ManagedRoleInstance){
            historyConfiguration.setOwnerRoleInstance(roleInstanceDAO.retrieve((ManagedRoleInstance)managedEntity));
        }else {
            logger.error("Invalid. ConfigName is {}, configGroup is {}.", historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName());
        }
    }

    @Override
    public void handleDelete(HistoryConfiguration persistentEntity) {
        // Owner linking is skipped when there is no managed entity to resolve from or when any
        // owner is already set, so an existing owner is kept and no DAO lookups are repeated.
        if (persistentEntity.getManagedEntity() != null && persistentEntity.getOwnerService() == null
                && persistentEntity.getOwnerRole() == null && persistentEntity.getOwnerInstanceGroup() == null
                && persistentEntity.getOwnerRoleInstance() == null) {
            addOwnerInfo(persistentEntity);
        }
        // The entity passed to delete is the stored one found by retrieve, not the argument
        // itself.
        historyConfigrationDAO.delete(historyConfigrationDAO.retrieve(persistentEntity));
    }
}
