/*
 * Converts node isolation model objects into NodeIsolationEntity rows. The persistence context
 * delivers NodeIsolationInfo objects. Add-or-update looks up the matching row, builds a fresh one
 * if none exists, copies four fields from the model onto it and then creates or updates it. Delete
 * removes the row retrieved for the model. The DAO writes the entity, never the model object
 * itself.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.model.cluster.NodeIsolationInfo;
import com.huawei.bigdata.om.controller.persistence.dao.NodeIsolationDAO;
import com.huawei.bigdata.om.controller.persistence.entities.NodeIsolationEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class NodeIsolationPersistenceHandle implements PersistenceUnitHandler<NodeIsolationInfo> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    NodeIsolationDAO nodeIsolationDAO;


    @PostConstruct
    public void init(){
        this.persistenceContext.addPersistenceUnitHandler(this, NodeIsolationInfo.class);
    }

    @Override
    public void handleAddOrUpdate(NodeIsolationInfo persistentEntity) {

        NodeIsolationEntity nodeIsolationEntity = nodeIsolationDAO.retrieve(persistentEntity);
        // The flag is taken before the null row is replaced, because after that the variable can
        // no longer tell a new row from an existing one.
        boolean isNew = null == nodeIsolationEntity;
        if (isNew) {
            nodeIsolationEntity = new NodeIsolationEntity();
        }
        // Both a new and an existing row take the model's ip, description as isolation reason, mark
        // and isolation time.
        nodeIsolationEntity.setIp(persistentEntity.getIp());
        nodeIsolationEntity.setIsolationReason(persistentEntity.getDescription());
        nodeIsolationEntity.setMark(persistentEntity.getMark());
        nodeIsolationEntity.setTime(persistentEntity.getIsolationTime());
        // Uses the flag saved earlier; testing nodeIsolationEntity for null at this point would
        // always find a row.
        if (isNew) {
            nodeIsolationDAO.create(nodeIsolationEntity);
        } else {
            nodeIsolationDAO.update(nodeIsolationEntity);
        }
    }

    @Override
    public void handleDelete(NodeIsolationInfo persistentEntity) {
        nodeIsolationDAO.delete(nodeIsolationDAO.retrieve(persistentEntity));
    }
}
