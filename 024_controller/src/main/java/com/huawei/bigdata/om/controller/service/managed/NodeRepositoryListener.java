/*
 * Mirrors managed nodes into the persistence store. At startup it registers as a data provider and
 * as the ManagedNode listener, then writes or deletes each node together with its isolation
 * information as nodes are created or deleted. A persistence pass writes every node of the
 * requested cluster, or of all clusters when the id is 0. Data collection and restoring persisted
 * state do nothing.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.persistence.entities.Node;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.managed.intf.NodeListener;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Collection;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeRepositoryListener implements PersistenceDataProvider<Node>, NodeListener {
    @Autowired
    PersistenceContext persistenceContext;

    @PostConstruct
    public void init() {
        persistenceContext.registerDataProvider(this);
        ManagedNode.registerListener(this);
    }

    @Override
    public void startDataCollection(int persistClusterId, Command cmd) {

    }

    @Override
    public void sendPersistenceData(int clusterId) {
        Collection<ManagedNode> allNodes = ManagedNode.getAllNodes();
        for (ManagedNode managedNode : allNodes) {
            // The node row and its isolation row are written as a pair, both here and in
            // nodeCreated.
            if (clusterId == 0 || clusterId == managedNode.getClusterId()) {
                persistenceContext.persist(managedNode);
                persistenceContext.persist(managedNode.getNodeIsolationInfo());
            }
        }

    }

    @Override
    public Class declareTypeOfData() {
        return NodeRepositoryListener.class;
    }

    @Override
    public void applyPersistentState(Node persistedState) {

    }

    @Override
    public void nodeCreated(ManagedNode node) {
        persistenceContext.persist(node);
        persistenceContext.persist(node.getNodeIsolationInfo());
    }

    @Override
    public void nodeDeleted(ManagedNode node) {
        // Deletion removes both rows in the same order they are written, node first and then its
        // isolation info.
        persistenceContext.delete(node);
        persistenceContext.delete(node.getNodeIsolationInfo());
    }
}
