/*
 * Reads topology history periods, each spanning beginTime to endTime. One query returns every
 * period overlapping a requested window. The other uses native SQL to return only the period with
 * the latest begin_time.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.HistoryTopologyEntity;

import java.util.List;
import java.util.Locale;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * HistoryTopologyDao
 *
 */
@Component
@Profile("persistence-enabled")
public class HistoryTopologyDao extends BaseDAO<HistoryTopologyEntity> {
    /**
     * Matches periods that overlap [beginTime, endTime]. Take bt=100 and et=200: [50,150] matches
     * the first clause, [120,180] the second and [150,250] the third. [50,100] and [200,300] match
     * none, because the ends are compared strictly.
     */
    public List<HistoryTopologyEntity> getHistoryTopology( long beginTime, long endTime) {
        final String sqlStr = String.format(Locale.ENGLISH,
                "select x from %s x where (x.beginTime <= :bt and x.endTime > :bt) "
                        + "or (x.beginTime > :bt and x.endTime <= :et) "
                        + "or (x.beginTime < :et and x.endTime >= :et)", entityType.getSimpleName());
        Query query = entityManager.createQuery(sqlStr);
                query.setParameter("bt", beginTime);
                query.setParameter("et",  endTime);
        return query.getResultList();
    }

    public List<HistoryTopologyEntity> getLastHistoryTopology() {
        List<HistoryTopologyEntity> result = null;
        // With order by begin_time desc and limit 1, the list holds at most the single most recent
        // period, or nothing for an empty table.
        final String sqlStr = "select * from tbl_history_topology order by begin_time desc limit 1";
        Query query = entityManager.createNativeQuery(sqlStr, HistoryTopologyEntity.class);
        if (query != null) {
            result = query.getResultList();
        }
        return result;
    }

}
