/*
 * Looks up AzDistance rows between two AZ topology points by a copied entity, by cluster, or by
 * cluster, start and end. The last two scan every row from retrieveAll in memory.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.AzDistance;
import com.huawei.bigdata.om.controller.persistence.entities.AzDistanceKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzDistanceDao extends BaseDAO<AzDistance>
{
    /**
     * Copies clusterId, start, end and distance into a new instance handed to find as the key;
     * returns the found row or null.
     */
    @Override
    public AzDistance retrieve(AzDistance persistentEntity)
    {
    	AzDistance azDistance = new AzDistance();
        azDistance.setClusterId(persistentEntity.getClusterId());
        azDistance.setAzTopoStart(persistentEntity.getAzTopoStart());
        azDistance.setAzTopoEnd(persistentEntity.getAzTopoEnd());
        azDistance.setAzTopoDistance(persistentEntity.getAzTopoDistance());
        
        AzDistance find = entityManager.find(AzDistance.class, azDistance);
        if (null != find)
        {
            return find;
        }

        return null;
    }

    /**
     * Collects the rows whose clusterId equals the argument into a new list, empty when none
     * match.
     */
    public List<AzDistance> retrieveByClusterId(String clusterId) {
        List<AzDistance> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        List<AzDistance> azDistances = new ArrayList<AzDistance>();
        for (AzDistance azDistance : retrieveAll) {
            if (StringUtils.equals(azDistance.getClusterId(), clusterId)) {
                azDistances.add(azDistance);
            }
        }
        return azDistances;
    }

    /**
     * Start and end are compared in order, so a key from A to B does not match a row from B to A;
     * the distance value plays no part.
     */
    public AzDistance retrieveByPrimaryKey(AzDistanceKey azDistanceKey)
    {
        List<AzDistance> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (AzDistance azDistance : retrieveAll) {
            if (StringUtils.equals(azDistance.getClusterId(), azDistanceKey.getClusterId())
                && StringUtils.equals(azDistance.getAzTopoStart(), azDistanceKey.getAzTopoStart())
                && StringUtils.equals(azDistance.getAzTopoEnd(), azDistanceKey.getAzTopoEnd())) {
                return azDistance;
            }
        }
        return null;
    }
}
