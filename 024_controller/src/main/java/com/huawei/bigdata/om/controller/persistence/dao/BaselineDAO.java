/*
 * Queries baseline entities by service name and source through JPQL, with the values bound as
 * named parameters.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class BaselineDAO extends BaseDAO<BaselineEntity> {
    public List<BaselineEntity> retrieveByServiceName(String serviceName, String source)
    {
        // The entity name comes from entityType, while serviceName and source are bound below
        // rather than concatenated.
        String all = "select x from " + entityType.getSimpleName() + " x"+" where x.serviceName =:serviceName and x.source =:source";
        Query query = entityManager.createQuery( all );
        query.setParameter("serviceName", serviceName);
        query.setParameter("source", source);
        return query.getResultList();
    }
    public List<String> retrieveSupportServiceBySource(String source)
    {
        // distinct collapses repeats, so each service name appears once for a source however many
        // baselines it has.
        String all = "select distinct x.serviceName from " + entityType.getSimpleName() + " x"+" where x.source =:source";
        Query query = entityManager.createQuery( all );
        query.setParameter("source", source);
        return query.getResultList();
    }
}
