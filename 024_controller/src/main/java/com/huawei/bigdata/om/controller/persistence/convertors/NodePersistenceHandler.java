/*
 * Maps managed node objects onto Node rows for the persistence context. Add-or-update retrieves
 * the stored node. When none exists, it builds a full row, including node id, name, host IPs and
 * host name, and creates it. When one exists, it refreshes only cluster, rack, operation status,
 * hardware details, expand cards, availability zone, maintenance mode and node group before
 * updating. Delete removes the row the DAO retrieves for the node.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Node;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class NodePersistenceHandler implements PersistenceUnitHandler<ManagedNode>{

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    NodeDAO nodeDAO;

    @Autowired
    ClusterDAO clusterDAO;

    @PostConstruct
    public void init(){
        this.persistenceContext.addPersistenceUnitHandler(this, ManagedNode.class);
    }

    @Override
    public void handleAddOrUpdate(ManagedNode persistentEntity) {

        // A null result selects the create path; an existing row keeps its id, name, IPs and host
        // name, since the update branch below never sets them.
        Node node = nodeDAO.retrieve(persistentEntity);
        if(null == node){
            node = new Node();
            node.setNodeId(persistentEntity.getId());
            node.setNodeName( persistentEntity.getName());
            node.setIp( persistentEntity.getHostIP());
            node.setHostBusinessIp( persistentEntity.getHostBusinessIP());
            node.setHostName(persistentEntity.getHostName());
            node.setClusterId(persistentEntity.getClusterId());
            node.setRackName(persistentEntity.getRackName());
            node.setOsVersion(persistentEntity.getOsVersion());
            node.setCpuArchitecture(persistentEntity.getCpuArchitecture());
            // getNodeOperationState() must not be null here because toString() is called on it,
            // and the status is stored as that string.
            node.setOperationStatus(persistentEntity.getNodeOperationState().toString());
            node.setPhysicalCpu(persistentEntity.getPhysicalCpuNum());
            node.setNoOfCPUs(persistentEntity.getNoOfCPUs());
            // The expand card list is stored as JSON text produced by JsonUtil, in both branches.
            node.setExpandCards(JsonUtil.object2Json(persistentEntity.getExpandCardList()));
            node.setAz(persistentEntity.getAz());
            node.setHardwareType(persistentEntity.getHardwareType());
            node.setMaintenanceMode(persistentEntity.getMaintenanceMode());
            node.setNodeGroup(persistentEntity.getNodeGroup());
            nodeDAO.create(node);
        }else {
            // These are the fields a stored node can change over time; changing the node id, name
            // or IPs in the model has no effect on an existing row.
            node.setClusterId(persistentEntity.getClusterId());
            node.setRackName(persistentEntity.getRackName());
            node.setOperationStatus(persistentEntity.getNodeOperationState().toString());
            node.setOsVersion(persistentEntity.getOsVersion());
            node.setCpuArchitecture(persistentEntity.getCpuArchitecture());
            node.setPhysicalCpu(persistentEntity.getPhysicalCpuNum());
            node.setNoOfCPUs(persistentEntity.getNoOfCPUs());
            node.setExpandCards(JsonUtil.object2Json(persistentEntity.getExpandCardList()));
            node.setAz(persistentEntity.getAz());
            node.setHardwareType(persistentEntity.getHardwareType());
            node.setMaintenanceMode(persistentEntity.getMaintenanceMode());
            node.setNodeGroup(persistentEntity.getNodeGroup());
            nodeDAO.update(node);
        }
    }

    @Override
    public void handleDelete(ManagedNode persistentEntity) {
        nodeDAO.delete(nodeDAO.retrieve(persistentEntity));
    }
}
