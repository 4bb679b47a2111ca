/*
 * Loads additional alarm info records from the database and reconciles them with the supplied list
 * through modificationUpdate, so every supplied record is written again while database rows that
 * are absent from the list are kept.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmAdditionManagerImpl extends AlarmDataManager<AlarmAdditionalInfo>{

	private static final Logger LOG = LoggerFactory.getLogger(AlarmAdditionManagerImpl.class);

	@Override
	public void initDBTable(List<AlarmAdditionalInfo> dataList) throws IllegalArgumentException {

		LOG.debug("Init db table for alarm addition info.");

		List<AlarmAdditionalInfo> xlsAlarmAdditionList = new ArrayList<>();
		xlsAlarmAdditionList.addAll(dataList);
		// The database rows are read before any write, so the intersection is computed against the
		// rows that existed when the call started.
		List<AlarmAdditionalInfo> dbAlarmAdditionList = loadAllAlarmAdditionListFromDb();
		modificationUpdate(xlsAlarmAdditionList, dbAlarmAdditionList);
	}

	private List<AlarmAdditionalInfo> loadAllAlarmAdditionListFromDb(){
		return persistenceQueryHandler.getAllAlarmAdditionData();
	}
}
