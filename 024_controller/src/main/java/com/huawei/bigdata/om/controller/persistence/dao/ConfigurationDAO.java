/*
 * Reads configuration entities, either all of them or those of one pack with a given name. Before
 * returning them it replaces any null config value with an empty string, so callers of both
 * methods see the same shape. The bean exists only under the persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class ConfigurationDAO extends BaseDAO<Configuration> {

    @Override
    public List<Configuration> retrieveAll() {
        String all = "select x from " + entityType.getSimpleName() + " x";
        Query query = this.entityManager.createQuery(all);

        List<Configuration> configurationList = query.getResultList();
        // An empty or null list is returned as is; otherwise each entity with a null value gets ""
        // set in place before the list is handed back.
        if(configurationList == null || configurationList.isEmpty()) {
            return configurationList;
        }

        for(Configuration config : configurationList) {
            if(config.getConfigvalue() == null) {
                config.setConfigvalue("");
            }
        }

        return configurationList;
    }

    public List<Configuration> queryConfiguration(PackEntity packEntity, String configName) {
        // Filters on the pack entity itself and on the config name, so several rows can come back;
        // the same null-to-empty replacement follows.
        String sql = "select s from " + this.entityType.getSimpleName()
                + " s where s.pack=:packEntity and s.configName=:configName";
        Query query = this.entityManager.createQuery(sql);
        query.setParameter("packEntity", packEntity);
        query.setParameter("configName", configName);

        List<Configuration> resultList = query.getResultList();

        if(resultList == null || resultList.isEmpty()) {
            return resultList;
        }

        for(Configuration config : resultList) {
            if(config.getConfigvalue() == null) {
                config.setConfigvalue("");
            }
        }

        return resultList;
    }
}
