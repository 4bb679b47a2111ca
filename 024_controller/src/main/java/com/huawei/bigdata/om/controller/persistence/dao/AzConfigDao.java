/*
 * Looks up AzConfig rows by a copied entity, by cluster, or by a three-field key. The last two
 * load the whole table through retrieveAll and filter in memory with null-tolerant string
 * comparison.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.AzConfig;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfigKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzConfigDao extends BaseDAO<AzConfig>
{
    /**
     * Copies four fields, configValue included, into a new instance used as the find key; both
     * branches yield find's result, null when no row matches.
     */
    @Override
    public AzConfig retrieve(AzConfig persistentEntity)
    {
        AzConfig azConfig = new AzConfig();
        azConfig.setClusterId(persistentEntity.getClusterId());
        azConfig.setServiceName(persistentEntity.getServiceName());
        azConfig.setConfigName(persistentEntity.getConfigName());
        azConfig.setConfigValue(persistentEntity.getConfigValue());

        AzConfig find = entityManager.find(AzConfig.class, azConfig);
        if (null != find)
        {
            return find;
        }

        return null;
    }

    /**
     * Returns a fresh list of the rows with an equal clusterId, possibly empty; a null argument
     * matches rows whose clusterId is null.
     */
    public List<AzConfig> retrieveByClusterId(String clusterId) {
        List<AzConfig> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        List<AzConfig> azConfigs = new ArrayList<AzConfig>();
        for (AzConfig azConfig : retrieveAll) {
            if (StringUtils.equals(azConfig.getClusterId(), clusterId)) {
                azConfigs.add(azConfig);
            }
        }
        return azConfigs;
    }

    /**
     * Compares clusterId, serviceName and configName only, so two rows that differ only in
     * configValue would both fit, and the first in retrieveAll order wins.
     */
    public AzConfig retrieveByPrimaryKey(AzConfigKey azConfigKey)
    {
        List<AzConfig> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (AzConfig azConfig : retrieveAll) {
            if (StringUtils.equals(azConfig.getClusterId(), azConfigKey.getClusterId())
                && StringUtils.equals(azConfig.getServiceName(), azConfigKey.getServiceName())
                && StringUtils.equals(azConfig.getConfigName(), azConfigKey.getConfigName())) {
                return azConfig;
            }
        }
        return null;
    }
}
