/*
 * Queries baseline template entities through JPQL with bound named parameters: one method filters
 * by metric, service and source, the other by service and source only.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class BaselineTempletDAO extends BaseDAO<BaselineTempletEntity> {
    /**
     * This overloads the inherited no-argument retrieveAll rather than replacing it, and returns
     * only rows whose metricName, serviceName and source all equal the arguments. The metricid
     * argument is bound to the metricName parameter.
     */
    public List<BaselineTempletEntity> retrieveAll(String metricid, String serviceName, String source)
    {
        String all = "select x from " + entityType.getSimpleName() + " x"+" where x.metricName = :metricName and x.serviceName =:serviceName and x.source =:source";
        Query query = entityManager.createQuery( all );
        query.setParameter("metricName", metricid);
        query.setParameter("serviceName", serviceName);
        query.setParameter("source", source);
        return query.getResultList();
    }
    /**
     * Uses the same filter as the three-argument method minus the metric name, so it returns every
     * template of one service and source, possibly none.
     */
    public List<BaselineTempletEntity> retrieveByServiceName(String serviceName, String source) {
        String all = "select x from " + entityType.getSimpleName() + " x"+" where x.serviceName =:serviceName and x.source =:source";
        Query query = entityManager.createQuery( all );
        query.setParameter("serviceName", serviceName);
        query.setParameter("source", source);
        return query.getResultList();
    }
}
