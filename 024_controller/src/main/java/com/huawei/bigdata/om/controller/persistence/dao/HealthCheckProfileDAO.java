/*
 * Stores and reads health check profile steps, each tied to a reportId and identified within it by
 * a name. The list query returns a report's steps in seriesId order. The single lookup picks one
 * step by report and name.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckProfileEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's a DAO class 
 *
 */
@Component
@Profile("persistence-enabled")
public class HealthCheckProfileDAO extends BaseDAO<HealthCheckProfileEntity>{   
    
    /**
     * Overrides the inherited create by handing the entity straight to persist. It carries no
     * transaction annotation of its own.
     */
    @Override
    public void create(HealthCheckProfileEntity entity) {
            entityManager.persist(entity);
    };
    
    /**
     * 
     * @param reportId
     * @return a list of HealthCheckProfileEntity
     */
    public List<HealthCheckProfileEntity> retrieveByCommandID(long reportId){
        // Orders by seriesId, so steps come back in series order for the given report.
        String all = "select x from " + entityType.getSimpleName() + " x where x.reportId=:reportId order by x.seriesId";
        Query query = entityManager.createQuery(all);
        query.setParameter("reportId", reportId);
        @SuppressWarnings("unchecked")
        List<HealthCheckProfileEntity> list = query.getResultList();
        return list;
    }
    
    /**
     * Returns the first row matching report and name, or null if none. If several match, the query
     * sets no ordering, so which one comes first is not fixed.
     */
    public HealthCheckProfileEntity retrieveByCommandIDAndStepID(long reportId, String name){
        String all = "select x from " + entityType.getSimpleName() + " x where x.reportId=:reportId and x.name=:name";
        Query query = entityManager.createQuery(all);
        query.setParameter("reportId", reportId);
        query.setParameter("name",name);
        @SuppressWarnings("unchecked")
        List<HealthCheckProfileEntity> entities=query.getResultList();
        if(entities!=null && entities.size()>0){
            return entities.get(0);
        }else{
            return null;
        }
    }    
    
}
