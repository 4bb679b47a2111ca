/*
 * Spring component that loads all stored event definitions through the inherited
 * persistenceQueryHandler and passes them, with a copy of the given definitions, to the inherited
 * differentialUpdate.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EventDefinitionManagerImpl extends AlarmDataManager<EventDefinition> {

	@Override
    public void initDBTable(List<EventDefinition> alarmDefinitions) throws IllegalArgumentException {
        List<EventDefinition> evnetDefinitionList = new ArrayList<EventDefinition>();
        // A new list is handed on, so the caller's list object is not the one passed to the
        // update.
        evnetDefinitionList.addAll(alarmDefinitions);
        List<EventDefinition> dbEventDefinitionList = loadAllEventDefinitionListFromDb();
        differentialUpdate(evnetDefinitionList, dbEventDefinitionList);
    }

    private List<EventDefinition> loadAllEventDefinitionListFromDb() {
        return persistenceQueryHandler.getAllEventDefinitionData();
    }

}
