/*
 * Persists baseline template entities with a merging update: a new template is created as given,
 * while an existing one is rewritten from a fresh entity in which empty incoming fields fall back
 * to the stored values. Deletion removes the stored copy found by the DAO, and the handler
 * registers itself with the persistence context after injection.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.BaselineTempletDAO;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 基线模板处理Handler
 */
@Component("baselineTempletHandler")
@Profile("persistence-enabled")
public class BaselineTempletHandler implements PersistenceUnitHandler<BaselineTempletEntity> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    BaselineTempletDAO baselineTempletDAO;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, BaselineTempletEntity.class);
    }

    @Override
    public void handleAddOrUpdate(BaselineTempletEntity persistentEntity) {
        BaselineTempletEntity bslEntity = baselineTempletDAO.retrieve(persistentEntity);
        if (null == bslEntity) {
            // New templates are stored exactly as passed, empty fields included.
            baselineTempletDAO.create(persistentEntity);
        } else {
            // Unlike a plain upsert, the stored copy is passed to the merge so that blank fields
            // in the request do not erase saved values.
            baselineTempletDAO.update(mergeTempletData(persistentEntity, bslEntity));
        }
    }

    @Override
    public void handleDelete(BaselineTempletEntity persistentEntity) {
        baselineTempletDAO.delete(baselineTempletDAO.retrieve(persistentEntity));
    }

    /**
     * Builds a new entity in which metric, template, service name and source always come from
     * newData, even when they are null or empty.
     */
    private BaselineTempletEntity mergeTempletData(BaselineTempletEntity newData, BaselineTempletEntity defaultData) {
        BaselineTempletEntity data = new BaselineTempletEntity();

        data.setMetricName(newData.getMetricName());
        data.setTempletName(newData.getTempletName());
        data.setServiceName(newData.getServiceName());
        data.setSource(newData.getSource());

        // StringUtils.isEmpty treats null and "" alike, so either one falls back to the stored
        // value; e.g. incoming reference data "" with stored "x" yields "x", while " " is kept
        // because whitespace is not empty.
        String referencedata = StringUtils.isEmpty(newData.getReferenceData()) ? defaultData.getReferenceData() : newData.getReferenceData();
        data.setReferenceData(referencedata);

        String applydate = StringUtils.isEmpty(newData.getApplyDate()) ? defaultData.getApplyDate() : newData.getApplyDate();
        data.setApplyDate(applydate);

        String applydatetype = StringUtils.isEmpty(newData.getApplyDateType()) ? defaultData.getApplyDateType() : newData.getApplyDateType();
        data.setApplyDateType(applydatetype);

        String apply = StringUtils.isEmpty(newData.getApplied()) ? defaultData.getApplied() : newData.getApplied();
        data.setApplied(apply);

        String value = StringUtils.isEmpty(newData.getValue()) ? defaultData.getValue() : newData.getValue();
        data.setValue(value);

        String alarmlevel = StringUtils.isEmpty(newData.getAlarmLevel()) ? defaultData.getAlarmLevel() : newData.getAlarmLevel();
        data.setAlarmLevel(alarmlevel);

        String comparetype = StringUtils.isEmpty(newData.getCompareType()) ? defaultData.getCompareType() : newData.getCompareType();
        data.setCompareType(comparetype);

        return data;
    }
}
