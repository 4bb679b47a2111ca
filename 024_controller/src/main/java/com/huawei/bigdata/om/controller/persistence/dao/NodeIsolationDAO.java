/*
 * Finds host isolation entities by primary key, using the IP address from a NodeIsolationInfo.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.model.cluster.NodeIsolationInfo;
import com.huawei.bigdata.om.controller.persistence.entities.NodeIsolationEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class NodeIsolationDAO extends BaseDAO<NodeIsolationEntity>{
    public NodeIsolationEntity retrieve(NodeIsolationInfo persistentEntity){        
        // find returns null when no entity has this IP, so the method returns null for an unknown
        // host.
        NodeIsolationEntity find = entityManager.find(NodeIsolationEntity.class, persistentEntity.getIp());
        if(null != find ){
            return find;
        }        
        return null;
    }    
}
