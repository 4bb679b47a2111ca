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

/**
 * Registered for the model class NodeIsolationInfo rather than an entity class. It maps that model
 * onto NodeIsolationEntity rows, which the DAO looks up from the model object.
 */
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
        if (null == nodeIsolationEntity) {
            // A new row is built from the model's ip, description as isolation reason, mark and isolation time.
            nodeIsolationEntity = new NodeIsolationEntity();
            nodeIsolationEntity.setIp(persistentEntity.getIp());
            nodeIsolationEntity.setIsolationReason(persistentEntity.getDescription());
            nodeIsolationEntity.setMark(persistentEntity.getMark());
            nodeIsolationEntity.setTime(persistentEntity.getIsolationTime());

            nodeIsolationDAO.create(nodeIsolationEntity);
        }else {
            // An existing row takes the ip, the description as isolation reason, the mark and the
            // isolation time from the model before being updated.
            nodeIsolationEntity.setIp(persistentEntity.getIp());
            nodeIsolationEntity.setIsolationReason(persistentEntity.getDescription());
            nodeIsolationEntity.setMark(persistentEntity.getMark());
            nodeIsolationEntity.setTime(persistentEntity.getIsolationTime());
            nodeIsolationDAO.update(nodeIsolationEntity);
        }
    }

    /**
     * Deletes the entity the DAO finds for this model object.
     */
    @Override
    public void handleDelete(NodeIsolationInfo persistentEntity) {
        nodeIsolationDAO.delete(nodeIsolationDAO.retrieve(persistentEntity));
    }
}
