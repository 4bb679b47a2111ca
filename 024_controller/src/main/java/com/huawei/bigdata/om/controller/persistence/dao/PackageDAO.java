/*
 * Maintains package rows. create persists directly through the entityManager, lookups go by
 * primary key or package name, and status changes and deletes are JPQL bulk statements. The two
 * uninstall deletes remove only rows whose status is PackageStatus.UNAVILABLE, while the
 * display-name delete removes every matching row.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.persistence.entities.PackageEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PackageDAO extends BaseDAO<PackageEntity> {

  /**
   * Calls persist instead of the inherited create, so the entity becomes managed and is inserted
   * at flush or commit.
   */
  @Override
  public void create(PackageEntity entity) {
    entityManager.persist(entity);
  }

    /**
     * Uses packName as the primary key of PackageEntity and returns null when no row has it.
     */
    public PackageEntity queryPackageByPackName(String packName){
        return entityManager.find(PackageEntity.class, packName);
    }

    /**
     * This bulk update changes the stored rows directly, so PackageEntity objects already loaded
     * keep their old status until refreshed.
     */
    public void updatePackageStatus(String packageName, PackageStatus status){
        String sql = "update " + entityType.getSimpleName() + " x set x.status=:status where x.packageName=:packageName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("status", status);
        query.setParameter("packageName", packageName);
        query.executeUpdate();
    }
    /**
     * A package whose status is anything other than UNAVILABLE is left in place.
     */
    public void deleteUninstallPackage(String packageName){
        String sql = "delete from "+entityType.getSimpleName()+" where status=:status and packageName=:packageName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("status", PackageStatus.UNAVILABLE);
        query.setParameter("packageName", packageName);
        query.executeUpdate();
    }

  /**
   * Removes every row under the display name whatever its status, unlike
   * deleteUninstallPkgByDisplayName below.
   */
  public void deletePackageByPackDisplayName(String packDisplayName) {
    String deleteSql = "delete from " + entityType.getSimpleName() + " where packDisplayName=:packDisplayName";
    Query query = entityManager.createQuery(deleteSql);
    query.setParameter("packDisplayName", packDisplayName);
    query.executeUpdate();
  }

  public void deleteUninstallPkgByDisplayName(String packDisplayName) {
    String sql = "delete from " + entityType.getSimpleName() + " where status=:status and packDisplayName=:packDisplayName";
    Query query = entityManager.createQuery(sql);
    query.setParameter("status", PackageStatus.UNAVILABLE);
    query.setParameter("packDisplayName", packDisplayName);
    query.executeUpdate();
  }

  public List<PackageEntity> getPackageEntitiesByPackageName(String packageName) {
    String sql = "select x from " + entityType.getSimpleName() + " x where x.packageName=:packageName";
    Query query = entityManager.createQuery(sql);
    query.setParameter("packageName", packageName);
    return query.getResultList();
  }
}
