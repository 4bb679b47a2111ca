/*
 * Persists StateMachineState records under the "persistence-enabled" profile, registering itself
 * with the PersistenceContext for that class. Before saving, it resolves the stored Cluster,
 * Service, Role or RoleInstance row that matches the state's managed entity through the matching
 * DAO. It then attaches that row to the state. Next it looks the state up and either creates it or
 * copies the incoming fields onto the stored row and updates that. Delete removes the row found by
 * the same lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.StateMachineDAO;
import com.huawei.bigdata.om.controller.persistence.entities.StateMachineState;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile(value = {"persistence-enabled"})
public class StateMachinePersistenceHandler implements PersistenceUnitHandler<StateMachineState> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    StateMachineDAO stateMachineDAO;

    @Autowired
    ClusterDAO clusterDAO;

    @Autowired
    ServiceDAO serviceDAO;

    @Autowired
    RoleDAO roleDAO;

    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, StateMachineState.class);
    }

    @Override
    public void handleAddOrUpdate(StateMachineState persistentEntity) {
        // Only one link is filled, chosen by the managed entity's type. A managed service, for
        // example, gets only setService from serviceDAO.retrieve. A null entity or one of any
        // other type fails every instanceof test and leaves all links as they were.
        ManagedEntity managedEntity = persistentEntity.getManagedEntity();
        if (managedEntity instanceof ManagedCluster) {
            persistentEntity.setCluster(this.clusterDAO.retrieve((ManagedCluster)managedEntity));
        } else {
            if (managedEntity instanceof ManagedService) {
                persistentEntity.setService(this.serviceDAO.retrieve((ManagedService)managedEntity));
            } else {
                if (managedEntity instanceof ManagedRole) {
                    persistentEntity.setRole(this.roleDAO.retrieve((ManagedRole)managedEntity));
                } else {
                    if (managedEntity instanceof ManagedRoleInstance) {
                        persistentEntity.setRoleInstance(this.roleInstanceDAO.retrieve((ManagedRoleInstance)managedEntity));
                    }
                }
            }
        }

        // The link is resolved first so that the copies below carry the freshly retrieved owner
        // row into the stored state.
        StateMachineState stateMachine = this.stateMachineDAO.retrieve(persistentEntity);
        if(null == stateMachine) {
            this.stateMachineDAO.create(persistentEntity);
        } else {

            // The loaded row is modified and updated, so it is the retrieved instance that the DAO
            // writes, not persistentEntity. Each of the seven copied fields overwrites the stored
            // value, even with null.
            stateMachine.setManagedEntity(persistentEntity.getManagedEntity());
            stateMachine.setCluster(persistentEntity.getCluster());
            stateMachine.setService(persistentEntity.getService());
            stateMachine.setRole(persistentEntity.getRole());
            stateMachine.setRoleInstance(persistentEntity.getRoleInstance());
            stateMachine.setState(persistentEntity.getState());
            stateMachine.setStateClassName(persistentEntity.getStateClassName());
            this.stateMachineDAO.update(stateMachine);
        }
    }

    @Override
    public void handleDelete(StateMachineState persistentEntity) {
        // A null from retrieve is passed to delete unchanged.
        this.stateMachineDAO.delete(this.stateMachineDAO.retrieve(persistentEntity));
    }
}
