/*
 * Keeps per-cluster patch package records. It stores them, finds them by cluster, by package name
 * or by both, lists the distinct package names, and sets their status in bulk. The lookups scan
 * the list from retrieveAll in memory, comparing entity.getCluster().getClusterId() and
 * getPackName(). The distinct-name listing and the status changes run as JPQL on the
 * entityManager, and the bean exists only under the persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.ClusterPatchInfoEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class ClusterPatchInfoDao extends BaseDAO<ClusterPatchInfoEntity> {

    /**
     * 数据插入
     *
     * @param entity 集群补丁信息实体
     */
    @Override
    public void create(ClusterPatchInfoEntity entity) {
        // Adds the entity to the persistence context; its row is written when the active
        // transaction flushes or commits.
        this.entityManager.persist(entity);
    }

    /**
     * 根据集群ID，packName获取集群补丁安装信息
     *
     * @param clusterId 集群ID
     * @param packName 补丁包名称
     * @return 集群补丁安装信息实体
     */
    public ClusterPatchInfoEntity retrieve(int clusterId, String packName) {
        List<ClusterPatchInfoEntity> entities = retrieveAll();
        if (entities == null) {
            return null;
        }
        for (ClusterPatchInfoEntity entity : entities) {
            // packName is the receiver of equals, so it must not be null, and every entity needs a
            // cluster; the first entity matching both keys is returned, or null if none does.
            if (clusterId == entity.getCluster().getClusterId() && packName.equals(entity.getPackName())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 根据patchName获取集群补丁安装信息列表
     *
     * @param packName 补丁包名称
     * @return 集群补丁安装信息实体列表
     */
    public List<ClusterPatchInfoEntity> retrieve(String packName) {
        // A null result from retrieveAll gives null here, while no match gives an empty list, so
        // callers have to handle both cases.
        List<ClusterPatchInfoEntity> packRelatedEntities = new ArrayList<ClusterPatchInfoEntity>();
        List<ClusterPatchInfoEntity> entities = retrieveAll();
        if (entities == null) {
            return null;
        }
        for (ClusterPatchInfoEntity entity : entities) {
            if (packName.equals(entity.getPackName())) {
                packRelatedEntities.add(entity);
            }
        }
        return packRelatedEntities;
    }

    public List<String> getDistinctPacks() {
        // Returns each stored package name once, as plain strings, without loading whole entities.
        String sql = "select distinct x.packName from " + this.entityType.getSimpleName() + " x";
        Query query = this.entityManager.createQuery(sql);
        return query.getResultList();
    }

    /**
     * 根据集群ID获取集群补丁安装信息列表
     *
     * @param clusterId 集群ID
     * @return 集群补丁安装信息实体列表
     */
    public List<ClusterPatchInfoEntity> retrieve(int clusterId) {
        List<ClusterPatchInfoEntity> clusterPatchInfoEntities = new ArrayList<ClusterPatchInfoEntity>();
        List<ClusterPatchInfoEntity> entities = retrieveAll();
        // Collects every entry whose cluster id matches; an empty list means the cluster has no
        // patch records.
        for (ClusterPatchInfoEntity entity : entities) {
            if (clusterId == entity.getCluster().getClusterId()) {
                clusterPatchInfoEntities.add(entity);
            }
        }
        return clusterPatchInfoEntities;
    }


    /**
     * 获取集群上已安装的补丁列表
     *
     * @param clusterId 集群ID
     * @return 集群补丁安装信息实体列表
     */
    public List<ClusterPatchInfoEntity> getClusterInstalledPatch(int clusterId) {
        List<ClusterPatchInfoEntity> clusterPatchInfoEntities = new ArrayList<ClusterPatchInfoEntity>();
        List<ClusterPatchInfoEntity> entities = retrieveAll();
        // Picks entries by cluster id alone, the same selection as retrieve(int), whatever their
        // status.
        for (ClusterPatchInfoEntity entity : entities) {
            if (clusterId == entity.getCluster().getClusterId()) {
                clusterPatchInfoEntities.add(entity);
            }
        }
        return clusterPatchInfoEntities;
    }

    /**
     * 根据patchName和cluster更新补丁版本状态.
     *
     * @param cluster 集群
     * @param patchName 补丁包名称
     * @param status    补丁状态
     */
    public void updateClusterPatchStatus(Cluster cluster, String patchName, PackageStatus status) {
        // Bulk update of the status on rows that match both the package name and this cluster
        // entity. The count from executeUpdate is discarded, and entities already loaded are not
        // refreshed.
        String sql =
                "update " + entityType.getSimpleName() + " x set x.status=:status where x.packName=:packName " +
                        "and x.cluster=:cluster";
        Query query = entityManager.createQuery(sql);
        query.setParameter("status", status);
        query.setParameter("packName", patchName);
        query.setParameter("cluster", cluster);
        query.executeUpdate();
    }

    /**
     * 根据patchName更新补丁版本状态.
     *
     * @param patchName 补丁包名称
     * @param status    补丁状态
     */
    public void updateClusterPatchStatus(String patchName, PackageStatus status) {
        // Same bulk status update, applied on every cluster that has rows for the package.
        String sql = "update " + entityType.getSimpleName() + " x set x.status=:status where x.packName=:packName";
        Query query = entityManager.createQuery(sql);
        query.setParameter("status", status);
        query.setParameter("packName", patchName);
        query.executeUpdate();
    }
}
