/*
 * Looks up HostAz rows from a ManagedAz, by cluster, or by cluster plus AZ name. The list lookups
 * scan every row from retrieveAll in memory.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.api.model.HostAzKey;
import com.huawei.bigdata.om.controller.persistence.entities.HostAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzDao extends BaseDAO<HostAz>
{
	/**
	 * Takes a ManagedAz rather than a HostAz, so this overloads BaseDAO.retrieve instead of
	 * overriding it. It copies six fields, mapping name to azName and priority to azPriority, into
	 * a HostAz used as the find key, and returns the match or null.
	 */
	public HostAz retrieve(ManagedAz persistentEntity)
    {
		HostAz hostAz = new HostAz();
		hostAz.setClusterId(persistentEntity.getClusterId());
		hostAz.setAzName(persistentEntity.getName());
		hostAz.setAzPriority(persistentEntity.getPriority());
		hostAz.setAzYarnHealthRate(persistentEntity.getAzYarnHealthRate());
		hostAz.setAzHdfsHealthRate(persistentEntity.getAzHdfsHealthRate());
		hostAz.setAzPracticeStatus(persistentEntity.getAzPracticeStatus());
        
        HostAz find = entityManager.find(HostAz.class, hostAz);
        if (null != find)
        {
            return find;
        }

        return null;
    }

    /**
     * Filters all rows to those whose clusterId equals the argument; the result is a new list,
     * empty when nothing matches.
     */
    public List<HostAz> retrieveByClusterId(String clusterId) {
        List<HostAz> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        List<HostAz> hostAzs = new ArrayList<HostAz>();
        for (HostAz hostAz : retrieveAll) {
            if (StringUtils.equals(hostAz.getClusterId(), clusterId)) {
                hostAzs.add(hostAz);
            }
        }
        return hostAzs;
    }

    /**
     * Only clusterId and azName take part; priority and the health and status fields are ignored,
     * and the first match in retrieveAll order is returned, or null.
     */
    public HostAz retrieveByPrimaryKey(HostAzKey hostAzKey)
    {
        List<HostAz> retrieveAll = retrieveAll();
        if (retrieveAll == null) {
            return null;
        }
        for (HostAz hostAz : retrieveAll) {
            if (StringUtils.equals(hostAz.getClusterId(), hostAzKey.getClusterId())
                && StringUtils.equals(hostAz.getAzName(), hostAzKey.getAzName())) {
                return hostAz;
            }
        }
        return null;
    }
}
