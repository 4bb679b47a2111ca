/*
 * Reads the names of active alarms straight from the alarm table with a native SQL query, outside
 * the entity model.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Profile("persistence-enabled")
public class AlarmActiveDao 
{
	private static final Logger LOG = LoggerFactory.getLogger(AlarmActiveDao.class);
    @PersistenceContext(unitName = "OM_Model")
    protected EntityManager entityManager;

    /**
     * NOT_SUPPORTED suspends any caller transaction, so this read runs without one.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Object> getAlarms()
    {
    	// Keeps rows whose level is 2 or lower and whose clear time is unset; with one selected
    	// column, each list element is a single value rather than an array.
    	String sql = "select svalarmname from omm_1.tbl_fm_alarm_active where ialarmlevel<=2 and dtcleartime is null";
    	Query query = entityManager.createNativeQuery(sql);
    	return query.getResultList();
    }
}
