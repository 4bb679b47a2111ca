/*
 * Looks up host entities by building a probe Node from a NodeIdentity and passing it to the
 * inherited retrieve.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.entities.Node;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * Internal host DAO class
 *
 */
@Component
@Profile("persistence-enabled")
public class NodeDAO extends BaseDAO<Node> {
    /**
     * Copies only the identity's id into nodeId. Every other field of the probe stays at its
     * default.
     */
    public Node retrieve(NodeIdentity persistentEntity){
        Node node = new Node();
        node.setNodeId(persistentEntity.getId());
        return super.retrieve(node);
    }
}
