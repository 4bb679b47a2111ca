/*
 * Does the same job as the event location manager, but for event resource records. initDBTable
 * copies the input, reads all stored EventRes rows through persistenceQueryHandler, and hands both
 * lists to the inherited modificationUpdate.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EventResManagerImpl extends AlarmDataManager<EventRes> {

    private static final Logger LOG = LoggerFactory.getLogger(EventResManagerImpl.class);

    @Override
    public void initDBTable(List<EventRes> eventRes) throws IllegalArgumentException {
        LOG.debug("Init db table for event res info.");
        // The copy keeps the caller's list out of modificationUpdate. A null input fails at addAll
        // with a NullPointerException.
        List<EventRes> xlsEventResList = new ArrayList<>();
        xlsEventResList.addAll(eventRes);
        List<EventRes> dbEventResList = loadAllEventResListFromDb();
        modificationUpdate(xlsEventResList, dbEventResList);
    }

    private List<EventRes> loadAllEventResListFromDb() {
        return persistenceQueryHandler.getAllEventResData();
    }
}
