/*
 * Spring component that loads all stored OMM event definitions through the inherited
 * persistenceQueryHandler and passes them, with a copy of the given ones, to the inherited
 * differentialUpdate.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EventDefinitionOmmManagerImpl extends AlarmDataManager<EventDefinitionOmm> {

	@Override
	public void initDBTable(List<EventDefinitionOmm> eventDefinitionOmm) throws IllegalArgumentException {
		List<EventDefinitionOmm> evnetDefinitionOmmList = new ArrayList<EventDefinitionOmm>();
		// The update receives this copy rather than the caller's list object.
		evnetDefinitionOmmList.addAll(eventDefinitionOmm);
		List<EventDefinitionOmm> dbEventDefinitionOmmTmpList = loadAllEventDefinitionListFromDb();
		differentialUpdate(evnetDefinitionOmmList, dbEventDefinitionOmmTmpList);
	}

	private List<EventDefinitionOmm> loadAllEventDefinitionListFromDb() {
		return persistenceQueryHandler.getAllEventDefinitionOMMData();
	}
}
