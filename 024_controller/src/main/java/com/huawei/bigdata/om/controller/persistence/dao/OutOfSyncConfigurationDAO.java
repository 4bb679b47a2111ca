/*
 * Reads and deletes out-of-sync configuration entries owned by a role instance. Both methods match
 * the owner through its internalId string, formed as "roleinstance_" plus the numeric id.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.OutofSyncConfiguraitonEntity;

import java.util.List;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's a DAO class 
 *
 */
@Component
@Profile("persistence-enabled")
public class OutOfSyncConfigurationDAO extends BaseDAO<OutofSyncConfiguraitonEntity>{
    private static final Logger logger = LoggerFactory.getLogger(OutOfSyncConfigurationDAO.class);
    
    
    /**
     * retrieveAllByRoleInstanceId
     * @param id
     * @return list of OutofSyncConfiguraitonEntity
     */
    public List<OutofSyncConfiguraitonEntity> retrieveAllByRoleInstanceId(int id){
        String all = "select x from " + entityType.getSimpleName() + " x where x.ownerRoleInstance.internalId=:internalId";
        Query query = entityManager.createQuery(all);
        // For example, id 12 becomes "roleinstance_12", which must match the stored
        // ownerRoleInstance.internalId.
        String internalId="roleinstance_"+id;
        query.setParameter("internalId", internalId);
        @SuppressWarnings("unchecked")
        List<OutofSyncConfiguraitonEntity> entities=query.getResultList();
        return entities;
    }
    
    /**
     * delete the out of sync configurations of one roleInstance by id
     * @param id
     */
    public void deleteByInstanceId(int id){
        // Bulk JPQL delete: it removes rows directly and does not update entities already loaded
        // in the persistence context. JPA requires an active transaction for executeUpdate, which
        // must come from the caller.
        String sql="delete from " + entityType.getSimpleName() + " x where x.ownerRoleInstance.internalId=:internalId";
        String internalId="roleinstance_"+id;
        Query query = entityManager.createQuery(sql);
        query.setParameter("internalId",internalId);
        query.executeUpdate();
    }
}
