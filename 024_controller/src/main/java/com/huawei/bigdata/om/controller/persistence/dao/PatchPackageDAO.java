/*
 * Manages patch-package rows through the shared entityManager. create persists directly, and two
 * deletes remove every row for a package name or for a pack display name. The reads return whole
 * entities, distinct package names, or a single row by primary key. None of the queries filter by
 * status.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PatchPackageDAO extends BaseDAO<PatchPackageEntity> {
    /**
     * Calls persist directly, so the new entity is managed and inserted at flush or commit.
     */
    @Override
    public void create(PatchPackageEntity entity) {
        entityManager.persist(entity);
    }

    /**
     * Bulk delete: it bypasses entities already loaded in the persistence context, and
     * executeUpdate needs a transaction in progress.
     */
    public void deletePackageByPackageName(String packageName){
        String sql = "delete from "+entityType.getSimpleName()+" where packageName=:packageName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packageName", packageName);
        query.executeUpdate();
    }

    public void deletePackageByPackDisplayName(String packDisplayName) {
        String sql = "delete from " + entityType.getSimpleName() + " where packDisplayName=:packDisplayName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packDisplayName", packDisplayName);
        query.executeUpdate();
    }

    public List<PatchPackageEntity> getPackagesByPackDisplayName(String packDisplayName) {
        String sql = "select x from " + entityType.getSimpleName() + " x where x.packDisplayName=:packDisplayName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packDisplayName", packDisplayName);
        return query.getResultList();
    }

    /**
     * Projects only packageName with distinct, so a package listed several times under the display
     * name appears once in the returned strings.
     */
    public List<String> getDistinctPackagesByPackDisplayName(String packDisplayName) {
        String sql = "select distinct x.packageName from " + entityType.getSimpleName() + " x where x.packDisplayName=:packDisplayName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packDisplayName", packDisplayName);
        return query.getResultList();
    }

    /**
     * Uses packName as the primary key and returns null when no row has it.
     */
    public PatchPackageEntity getPatchPackageByPackName(String packName) {
        return entityManager.find(PatchPackageEntity.class, packName);
    }

    public List<PatchPackageEntity> getPackageEntitiesByPackageName(String packageName) {
        String sql = "select x from " + entityType.getSimpleName() + " x where x.packageName=:packageName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("packageName", packageName);
        return query.getResultList();
    }
}
