/*
 * Reads health check reports through the inherited entityManager, using entityType's simple name
 * as the JPQL entity name. Rows are keyed by reportId, and one report id can match several rows.
 * The three max queries share one rule: an empty match yields 0 rather than null. Callers can
 * therefore treat 0 as "no report yet" and, for example, derive a next id from the result.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;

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
public class HealthCheckDAO extends BaseDAO<HealthCheckEntity>{
    private static final Logger  LOG = LoggerFactory.getLogger(HealthCheckDAO.class);
    
    /**
     * query HealthCheckEntity by the reportId
     * @param reportId 
     * @return an HealthCheckEntity
     */
    public HealthCheckEntity queryByReportId(long reportId) {
        // Looks up by primary key, so it returns null when no row has this reportId.
        return entityManager.find(HealthCheckEntity.class, reportId);
    }
    
    /**
     * 
     * @return all HealthCheckEntity
     */
    public List<HealthCheckEntity> retriveAllOrderByReportId() {
        // Sorts ascending by reportId, so the oldest report comes first and the newest comes last.
        String all = "select x from " + entityType.getSimpleName() + " x order by x.reportId";
        Query query = entityManager.createQuery(all);
        @SuppressWarnings("unchecked")
        List<HealthCheckEntity> list = query.getResultList();
        return list;
    }
    
    /**
     * retriveMaxReportIdByType
     * @param healthCheckType 
     * @return long
     */
    public long retriveMaxReportIdByType(String healthCheckType){
        // Limits the max to rows of one health check type. Other types do not affect the result.
        String sql = "select max(x.reportId) from "+entityType.getSimpleName()+" x where x.healthCheckType= :healthCheckType";
        Query query = entityManager.createQuery(sql);
        query.setParameter("healthCheckType", healthCheckType);
        Object result = query.getSingleResult();
        // SQL MAX over zero rows gives null instead of throwing, so a type with no reports returns
        // 0.
        if(result == null){
            return 0;
        }
        // The cast expects the aggregate of reportId to come back as a Long.
        return (Long)result;
    }
    
    /**
     * retriveMaxReportIdByServiceName
     * @param object
     * @return  long
     */
    public long retriveMaxReportIdByServiceName(String object){
        // Same pattern as the type-based max, but filtered on the object field, which callers pass
        // a service name into.
        String sql = "select max(x.reportId) from "+entityType.getSimpleName()+" x where x.object= :object";
        Query query = entityManager.createQuery(sql);
        query.setParameter("object", object);
        Object result = query.getSingleResult();
        if(result == null){
            return 0;
        }
        return (Long)result;
    }
    
    /**
     * 
     * @param reportId 
     * @return a list of HealthCheckEntity
     */
    public List<HealthCheckEntity> retriveReportById(long reportId) {
        // Returns every row that shares the report id, possibly an empty list, unlike
        // queryByReportId, which returns a single entity.
        String all = "select x from " + entityType.getSimpleName() + " x where reportId= :reportId";
        Query query = entityManager.createQuery(all);
        query.setParameter("reportId", reportId);
        @SuppressWarnings("unchecked")
        List<HealthCheckEntity> list = query.getResultList();
        return list;
    }
    
    /**
     * 
     * @return the max report id
     */
    public long  getMaxReportID() {
        // Takes the max over the whole table regardless of type. It returns 0 when the table is
        // empty.
        String sql = "select max(x.reportId) from " + entityType.getSimpleName() + " x";
        Query query = entityManager.createQuery(sql);
        Object result = query.getSingleResult();
        if(result == null){
            return 0;
        }
        return (Long)result;
    }
    
     
}
