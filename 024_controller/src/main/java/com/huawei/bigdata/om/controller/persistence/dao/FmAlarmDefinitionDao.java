package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.FmAlarmDefinitionEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * it's a DAO class
 *
 */
@Component
@Profile("persistence-enabled")
public class FmAlarmDefinitionDao extends BaseDAO<FmAlarmDefinitionEntity> {

    /**
     * Retrieve the FmAlarmDefinitionEntity in the database, according to alarmId
     *
     * @param svalarmId the alarm's id
     *
     * @return FmAlarmDefinitionEntity, if the entity is in the database, null otherwise
     */
    public FmAlarmDefinitionEntity getFmAlarmDefinitionEntity(String svalarmId) {
        // Several rows may share an alarm id. They are sorted by package name descending and only
        // the first is kept, so the highest package name wins.
        String sql = "select * from tbl_fm_alarm_definition where SVALARMID=:svalarmId order by SVPACKNAME desc;";
        Query query = this.entityManager.createNativeQuery(sql, FmAlarmDefinitionEntity.class);
        query.setParameter("svalarmId", svalarmId);
        List<FmAlarmDefinitionEntity> result = query.getResultList();
        // An empty result gives null instead of an exception.
        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

}
