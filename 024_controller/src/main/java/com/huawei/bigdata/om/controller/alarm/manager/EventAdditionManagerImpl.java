/*
 * Spring component that syncs event additional-info records into the database. initDBTable copies
 * the given records, loads every stored record through the inherited persistenceQueryHandler, and
 * passes both lists to the inherited modificationUpdate.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class EventAdditionManagerImpl extends AlarmDataManager<EventAdditionalInfo> {

	private static final Logger LOG = LoggerFactory.getLogger(EventAdditionManagerImpl.class);

	@Override
    public void initDBTable(List<EventAdditionalInfo> dataList) throws IllegalArgumentException {
        LOG.debug("Init db table for event addition info.");
        // step:加载事件附加信息xml的配置
        List<EventAdditionalInfo> xlsEventAdditionList = new ArrayList<EventAdditionalInfo>();
        // The update receives this new list, not the caller's list object.
        xlsEventAdditionList.addAll(dataList);
        // step:加载数据库中的事件附加信息
        List<EventAdditionalInfo> dbEventAdditionList = loadAllEventAdditionListFromDb();
        // step:将得到的列表进行差异更新
        modificationUpdate(xlsEventAdditionList, dbEventAdditionList);
    }

    private List<EventAdditionalInfo> loadAllEventAdditionListFromDb() {
        return persistenceQueryHandler.getAllEventAdditionData();
    }
}
