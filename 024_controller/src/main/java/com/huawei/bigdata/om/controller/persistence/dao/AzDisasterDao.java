/*
 * Looks up AzDisasterRecoveryDirectory rows by a copied entity, by cluster, or by cluster, name
 * service and HDFS directory. The cluster and key lookups read the entire table through
 * retrieveAll and compare strings in memory, where two nulls count as equal.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.AzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.persistence.entities.AzDisasterRecoveryDirectoryKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzDisasterDao extends BaseDAO<AzDisasterRecoveryDirectory>
{
    /**
     * Copies clusterId, nameServiceName, hdfsDirectory and the AzDisasterRecoveryPloy value into a
     * new instance that serves as the find key; returns the match or null.
     */
    @Override
    public AzDisasterRecoveryDirectory retrieve(AzDisasterRecoveryDirectory persistentEntity)
    {
        AzDisasterRecoveryDirectory azDisaster = new AzDisasterRecoveryDirectory();
        azDisaster.setClusterId(persistentEntity.getClusterId());
        azDisaster.setNameServiceName(persistentEntity.getNameServiceName());
        azDisaster.setHdfsDirectory(persistentEntity.getHdfsDirectory());
        azDisaster.setAzDisasterRecoveryPloy(persistentEntity.getAzDisasterRecoveryPloy());

        AzDisasterRecoveryDirectory find = entityManager.find(AzDisasterRecoveryDirectory.class, azDisaster);
        if (null != find)
        {
            return find;
        }

        return null;
    }

    /**
     * Returns a new list with every row whose clusterId equals the argument, empty when none do.
     */
    public List<AzDisasterRecoveryDirectory> retrieveByClusterId(String clusterId) {
        List<AzDisasterRecoveryDirectory> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        List<AzDisasterRecoveryDirectory> azDisasters = new ArrayList<AzDisasterRecoveryDirectory>();
        for (AzDisasterRecoveryDirectory azDisaster : retrieveAll) {
            if (StringUtils.equals(azDisaster.getClusterId(), clusterId)) {
                azDisasters.add(azDisaster);
            }
        }
        return azDisasters;
    }

    /**
     * Ignores the AzDisasterRecoveryPloy field, so a key of cluster c1, name service ns1 and
     * directory /d matches the first such row, whatever its ploy value. Returns null when no row
     * matches.
     */
    public AzDisasterRecoveryDirectory retrieveByPrimaryKey(AzDisasterRecoveryDirectoryKey azDistanceKey)
    {
        List<AzDisasterRecoveryDirectory> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (AzDisasterRecoveryDirectory azDisaster : retrieveAll) {
            if (StringUtils.equals(azDisaster.getClusterId(), azDistanceKey.getClusterId())
                && StringUtils.equals(azDisaster.getNameServiceName(), azDistanceKey.getNameServiceName())
                && StringUtils.equals(azDisaster.getHdfsDirectory(), azDistanceKey.getHdfsDirectory())) {
                return azDisaster;
            }
        }
        return null;
    }
}
