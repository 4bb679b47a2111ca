/*
 * Keeps the event location table in line with a supplied list of event location records; it is a
 * Spring component built on AlarmDataManager. initDBTable copies the incoming list, loads every
 * stored row through the inherited persistenceQueryHandler, and passes both lists to the inherited
 * modificationUpdate.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EventLocationManagerImpl extends AlarmDataManager<EventLocationInfo> {
    private static final Logger LOG = LoggerFactory.getLogger(EventLocationManagerImpl.class);

    @Override
    public void initDBTable(List<EventLocationInfo> eventLocations) {
        LOG.debug("Init db table for event location info.");
        // A new list is built so modificationUpdate gets its own list, not the caller's. A null
        // argument fails here with a NullPointerException from addAll.
        List<EventLocationInfo> xlsEventLocationList = new ArrayList<>();
        xlsEventLocationList.addAll(eventLocations);
        List<EventLocationInfo> dbEventLocationList = loadAllEventLocationListFromDb();
        // The incoming list is the first argument and the stored rows are the second.
        modificationUpdate(xlsEventLocationList, dbEventLocationList);
    }

    private List<EventLocationInfo> loadAllEventLocationListFromDb() {
        return persistenceQueryHandler.getAllEventLocationData();
    }
}
