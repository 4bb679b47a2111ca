/*
 * Persists configuration history records for the persistence context without transforming them.
 * The bean, active only under the persistence-enabled profile, registers for
 * HistoryConfigurationRecord once injected. It stores an argument by create when the DAO finds no
 * match and by update otherwise, and on delete it removes the matching stored record.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HistoryConfigurationRecordDAO;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfigurationRecord;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class HistoryConfigurationRecordHandler implements PersistenceUnitHandler<HistoryConfigurationRecord>{
    private static final Logger logger = LoggerFactory.getLogger(HistoryConfigurationRecordHandler.class);

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    HistoryConfigurationRecordDAO historyConfigurationRecordDAO;

    @PostConstruct
    public void init(){
        // Registration happens here rather than in a constructor because persistenceContext is a
        // field injected only after construction.
        this.persistenceContext.addPersistenceUnitHandler(this, HistoryConfigurationRecord.class);
    }

    @Override
    public void handleAddOrUpdate(HistoryConfigurationRecord persistentEntity) {
        HistoryConfigurationRecord historyConfigurationRecord = historyConfigurationRecordDAO.retrieve(persistentEntity);

        if (null == historyConfigurationRecord) {
            historyConfigurationRecordDAO.create(persistentEntity);
        }else {
            historyConfigurationRecordDAO.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(HistoryConfigurationRecord persistentEntity) {
        // Delete acts on the retrieved stored record rather than on the passed-in one.
        historyConfigurationRecordDAO.delete(historyConfigurationRecordDAO.retrieve(persistentEntity));
    }
}
