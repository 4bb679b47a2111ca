/*
 * Reads and deletes pack rows through this DAO. Status and name lookups load every row with the
 * inherited retrieveAll and filter them in memory. Display-name lookup and both deletes run JPQL
 * through the shared entityManager, naming the entity by entityType's simple name. The bean exists
 * only when the persistence-enabled Spring profile is active.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Profile("persistence-enabled")
public class PackDAO extends BaseDAO<PackEntity> {
    /**
     * Each pack is checked against every given status with null-safe StringUtils.equals, so a null
     * status selects packs whose status is null. Null or empty statuses give an empty list. For
     * example, statuses ("A","B") keep a pack in "B" once, but ("B","B") add it twice.
     */
    public List<PackEntity> retrievePackByStatus(String... statuses) {
        List<PackEntity> installedPack = new ArrayList<>();
        if (statuses == null) {
            return installedPack;
        }
        List<PackEntity> packEntities = retrieveAll();
        if (packEntities == null) {
            return installedPack;
        }
        for (PackEntity pack : packEntities) {
            for (String status : statuses) {
                if (StringUtils.equals(status, pack.getPackStatus())) {
                    installedPack.add(pack);
                }
            }
        }
        return installedPack;
    }

    /**
     * Returns the first pack in retrieveAll order whose name equals packName, or null when none
     * does; a null packName matches a pack with a null name.
     */
    public PackEntity retrievePackByName(String packName){
        PackEntity entity = null;
        List<PackEntity> packEntities = retrieveAll();
        for (PackEntity pack : packEntities) {
            if (StringUtils.equals(pack.getPackName(), packName)) {
                entity = pack;
                break;
            }
        }
        return entity;
    }


    public List<PackEntity> retrievePackByDisplayName(String packDisplayName){
        String sql = "select s from " + entityType.getSimpleName() +
                " s where s.packDisplayName=:packDisplayName" ;
        Query query = entityManager.createQuery(sql);
        query.setParameter("packDisplayName", packDisplayName);
        List<PackEntity> packEntities = query.getResultList();

        return packEntities;
    }

    /**
     * REQUIRES_NEW runs the delete in its own transaction, which commits apart from any caller
     * transaction. The result is the number of rows removed, and pack entities already loaded in
     * the persistence context are not updated.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int deletePackByName(String packName){
        String sql = "delete from " + entityType.getSimpleName() +
                " s where s.packName=:packName" ;
        Query query = entityManager.createQuery(sql);
        query.setParameter("packName", packName);

        int row = query.executeUpdate();

        return row;
    }

    public int deletePackByDisplayName(String packDisplayName){
        String sql = "delete from " + entityType.getSimpleName() +
                " s where s.packDisplayName=:packDisplayName" ;
        Query query = entityManager.createQuery(sql);
        query.setParameter("packDisplayName", packDisplayName);

        int row = query.executeUpdate();

        return row;
    }

}
