/*
 * Looks up cluster entities in two ways. One is by primary key, built from a managed cluster's id.
 * The other scans the list from retrieveAll for a matching id and, optionally, a matching stack
 * name. Every lookup returns a single Cluster or null, and the bean exists only under the
 * persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class ClusterDAO extends BaseDAO<Cluster> {

    /**
     * 根据ManagedCluster查询Cluster
     *
     * @param persistentEntity
     *            ：ManagedCluster
     * @return 查询到的Cluster，不存在时返回null
     * @see BaseDAO
     */
    public Cluster retrieve(ManagedCluster persistentEntity) {
        // A throwaway Cluster holds only the id so that getPrimaryKey produces the key form that
        // find expects; find returns null when no row has that key.
        Cluster cluster = new Cluster();
        cluster.setClusterId(persistentEntity.getId());

        Cluster find = this.entityManager.find(Cluster.class, cluster.getPrimaryKey());
        if (null != find) {
            return find;
        }

        return null;
    }

    /**
     * 根据stackName和clusterId查询Cluster
     *
     * @param stackName  产品名称
     * @param clusterId 集群id
     * @return 查询到的Cluster，不存在时返回null
     */
    public Cluster retrieveCluster(String stackName, int clusterId) {
        List<Cluster> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (Cluster cluster : retrieveAll) {
            // StringUtils.equals is null-safe, so a null stackName matches only clusters whose
            // stack name is also null; the first cluster matching both values is returned.
            if (StringUtils.equals(cluster.getStackName(), stackName) && clusterId == cluster.getClusterId()) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * 根据clusterId查询Cluster
     *
     * @param clusterId 集群id
     * @return 查询到的Cluster，不存在时返回null
     */
    public Cluster retrieveCluster(int clusterId) {
        // Same in-memory scan as the stack-name variant, but matching on cluster id alone and
        // returning the first hit, or null.
        List<Cluster> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (Cluster cluster : retrieveAll) {
            if (cluster.getClusterId() == clusterId) {
                return cluster;
            }
        }
        return null;
    }

}
