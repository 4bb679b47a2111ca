/*
 * Reconciles alarm location records with the database through modificationUpdate: rows equal to a
 * supplied record are deleted and every supplied record is then written back, while rows not in
 * the supplied list remain.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmLocationManagerImpl extends AlarmDataManager<AlarmLocationinfo>{

	private static final Logger LOG = LoggerFactory.getLogger(AlarmLocationManagerImpl.class);

	@Override
	public void initDBTable(List<AlarmLocationinfo> dataList) throws IllegalArgumentException{
		LOG.debug("Init db table for alarm location info.");
		// A null dataList makes addAll throw before the database is read.
		List<AlarmLocationinfo> xlsAlarmLocationList = new ArrayList<>();
		xlsAlarmLocationList.addAll(dataList);
		List<AlarmLocationinfo> dbAlarmLocationList = loadAllAlarmLocationListFromDb();
		modificationUpdate(xlsAlarmLocationList, dbAlarmLocationList);
	}

	private List<AlarmLocationinfo> loadAllAlarmLocationListFromDb(){
		return persistenceQueryHandler.getAllAlarmLocationData();
	}
}
