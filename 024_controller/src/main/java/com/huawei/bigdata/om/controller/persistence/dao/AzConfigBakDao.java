/*
 * Looks up AzConfigBak rows by a copied entity, by cluster, or by a four-field key, on top of
 * BaseDAO's generic operations. The by-cluster and by-key lookups load every row through
 * retrieveAll and filter in memory, so their cost grows with the whole table.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.AzConfigBak;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfigBakKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzConfigBakDao extends BaseDAO<AzConfigBak>
{
    /**
     * Copies five fields, configValue included, into a fresh instance and passes that instance to
     * find as the key; both branches return what find gave, null when nothing matched.
     */
    @Override
    public AzConfigBak retrieve(AzConfigBak persistentEntity)
    {
        AzConfigBak azConfigBak = new AzConfigBak();
        azConfigBak.setClusterId(persistentEntity.getClusterId());
        azConfigBak.setServiceName(persistentEntity.getServiceName());
        azConfigBak.setConfigName(persistentEntity.getConfigName());
        azConfigBak.setConfigValue(persistentEntity.getConfigValue());
        azConfigBak.setConfigGroupName(persistentEntity.getConfigGroupName());

        AzConfigBak find = entityManager.find(AzConfigBak.class, azConfigBak);
        if (null != find)
        {
            return find;
        }

        return null;
    }

    /**
     * Builds a new list of rows whose clusterId equals the argument, empty when none do;
     * StringUtils.equals lets a null clusterId match rows whose clusterId is null.
     */
    public List<AzConfigBak> retrieveByClusterId(String clusterId) {
        List<AzConfigBak> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        List<AzConfigBak> azConfigBaks = new ArrayList<AzConfigBak>();
        for (AzConfigBak azConfigBak : retrieveAll) {
            if (StringUtils.equals(azConfigBak.getClusterId(), clusterId)) {
                azConfigBaks.add(azConfigBak);
            }
        }
        return azConfigBaks;
    }

    /**
     * Matches clusterId, serviceName, configName and configGroupName but not configValue, and
     * returns the first hit in retrieveAll order, or null. For example, a key whose group is null
     * matches a row whose group is also null.
     */
    public AzConfigBak retrieveByPrimaryKey(AzConfigBakKey azConfigBakKey)
    {
        List<AzConfigBak> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (AzConfigBak azConfigBak : retrieveAll) {
            if (StringUtils.equals(azConfigBak.getClusterId(), azConfigBakKey.getClusterId())
                && StringUtils.equals(azConfigBak.getServiceName(), azConfigBakKey.getServiceName())
                && StringUtils.equals(azConfigBak.getConfigName(), azConfigBakKey.getConfigName())
                && StringUtils.equals(azConfigBak.getConfigGroupName(), azConfigBakKey.getConfigGroupName())) {
                return azConfigBak;
            }
        }
        return null;
    }
}
