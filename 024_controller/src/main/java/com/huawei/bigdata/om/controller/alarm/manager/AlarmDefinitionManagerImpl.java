/*
 * Seeds the alarm definition table through differentialUpdate, writing only the supplied
 * definitions that are not already in the database; nothing is deleted.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AlarmDefinitionManagerImpl extends AlarmDataManager<AlarmDefinition> {

  @Override
  public void initDBTable(List<AlarmDefinition> alarmDefinitions) throws IllegalArgumentException {

    List<AlarmDefinition> alarmDefinitionList = new ArrayList<>();
    // Copying into a new list means a null input fails here with a NullPointerException before any
    // database access.
    alarmDefinitionList.addAll(alarmDefinitions);
    List<AlarmDefinition> dbAlarmDefinitionList = loadAllAlarmDefinitionListFromDb();
    differentialUpdate(alarmDefinitionList, dbAlarmDefinitionList);
  }

  private List<AlarmDefinition> loadAllAlarmDefinitionListFromDb() {
    return persistenceQueryHandler.getAllAlarmDefinitionData();
  }
}
