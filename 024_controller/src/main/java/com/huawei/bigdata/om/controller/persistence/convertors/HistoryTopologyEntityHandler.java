/*
 * Saves history topology entities through HistoryTopologyDao on behalf of the persistence context,
 * which this bean joins at startup when the persistence-enabled profile is active. An
 * add-or-update call creates the entity if the DAO retrieves nothing for it and updates it
 * otherwise. A delete call removes whatever the DAO retrieves for the argument.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HistoryTopologyDao;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryTopologyEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("historyTopologyEntityHandler")
@Profile("persistence-enabled")
public class HistoryTopologyEntityHandler implements PersistenceUnitHandler<HistoryTopologyEntity>{

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private HistoryTopologyDao historyTopologyDao;

    @PostConstruct
    public void init(){
        persistenceContext.addPersistenceUnitHandler(this, HistoryTopologyEntity.class);

    }

    @Override
    public void handleAddOrUpdate(HistoryTopologyEntity persistentEntity) {
        // A null result is the only signal for a new row, and in both branches the argument itself
        // is what gets created or updated.
        HistoryTopologyEntity htEntity = historyTopologyDao.retrieve(persistentEntity);
        if(htEntity == null){
            historyTopologyDao.create(persistentEntity);
        }else{
            historyTopologyDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(HistoryTopologyEntity persistentEntity) {
        historyTopologyDao.delete(historyTopologyDao.retrieve(persistentEntity));

    }
}
