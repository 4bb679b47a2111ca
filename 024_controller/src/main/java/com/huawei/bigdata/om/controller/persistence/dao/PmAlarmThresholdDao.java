/*
 * Reads alarm threshold rows with native SQL against the schema-qualified table
 * omm_1.tbl_pm_alarmthreshold, mapping each row to PmAlarmThresholdEntity. One method returns a
 * single threshold for a metric; the other returns all thresholds for a service and source.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PmAlarmThresholdDao extends BaseDAO<PmAlarmThresholdEntity> {
    /**
     * Returns the first matching row, or null when there is none. With several matches, which one
     * comes first is not fixed, as the SQL has no order by.
     */
    public PmAlarmThresholdEntity getPmAlarmThresholdEntity(String metricName,
                                                      String serviceName, String source) {
        String sql = "select * from omm_1.tbl_pm_alarmthreshold where metricName = :metricName and serviceName = :serviceName and source = :source";
        Query query = entityManager.createNativeQuery(sql, PmAlarmThresholdEntity.class);
        query.setParameter("metricName", metricName);
        query.setParameter("serviceName", serviceName);
        query.setParameter("source", source);
        List<PmAlarmThresholdEntity> result = query.getResultList();
        if(result != null && !result.isEmpty()){
            return result.get(0);
        }
        return null;
    }
    /**
     * Uses the same table and mapping without the metricName filter, returning every threshold for
     * the service and source pair.
     */
    public List<PmAlarmThresholdEntity> getAlarmThresholdEntity(String serviceName, String source) {
        String sql = "select * from omm_1.tbl_pm_alarmthreshold where serviceName = :serviceName and source = :source";
        Query query = entityManager.createNativeQuery(sql, PmAlarmThresholdEntity.class);
        query.setParameter("serviceName", serviceName);
        query.setParameter("source", source);
        return query.getResultList();
    }
}
