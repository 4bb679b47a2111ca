/*
 * Returns every patch row whose packName equals the argument using one JPQL query. Order is not
 * fixed because the query has no order by, and no match gives an empty list.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PatchsEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PatchsDAO extends BaseDAO<PatchsEntity> {

    public List<PatchsEntity> getPatchesByPackName(String packName) {
        String sql = "select x from " + entityType.getSimpleName() + " x where x.packName=:packName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packName", packName);
        return query.getResultList();
    }
}
