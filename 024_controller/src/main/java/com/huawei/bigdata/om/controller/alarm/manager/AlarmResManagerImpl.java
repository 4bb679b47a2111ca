/*
 * Reconciles alarm resource records with the database through modificationUpdate. Rows equal to
 * supplied records are deleted and the whole supplied list is written back. A failed write
 * surfaces as an IllegalStateException from updateDB.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmResManagerImpl extends AlarmDataManager<AlarmRes> {

	private static final Logger LOG = LoggerFactory.getLogger(AlarmResManagerImpl.class);

	@Override
	public void initDBTable(List<AlarmRes> datalist) throws IllegalArgumentException {

		LOG.debug("Init db table for alarm res info.");
		List<AlarmRes> xlsAlarmResList = new ArrayList<>();
		xlsAlarmResList.addAll(datalist);
		// The query runs after the copy, so a null input stops before any database access.
		List<AlarmRes> dbAlarmResList = loadAllAlarmResListFromDb();
		modificationUpdate(xlsAlarmResList, dbAlarmResList);

	}

	private List<AlarmRes> loadAllAlarmResListFromDb() {
		return persistenceQueryHandler.getAllAlarmResData();
	}
}
