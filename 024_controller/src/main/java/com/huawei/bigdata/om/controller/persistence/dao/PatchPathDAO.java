/*
 * Looks up patch path rows for a service with one JPQL query on serviceName, run through the
 * shared entityManager.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PatchPathEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PatchPathDAO extends BaseDAO<PatchPathEntity> {

    /**
     * Returns every match in no fixed order, since the query has no order by.
     */
    public List<PatchPathEntity> queryPatchPathByServiceName(String serviceName){
        String sql = "select x from " + entityType.getSimpleName() + " x where x.serviceName=:serviceName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("serviceName", serviceName);
        return query.getResultList();
    }
}
