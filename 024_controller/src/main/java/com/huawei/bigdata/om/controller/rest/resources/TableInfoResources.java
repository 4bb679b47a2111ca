/*
 * Returns alarm table information by passing the table name straight to the alarm persistence
 * handler and returning its string result unchanged.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.service.AlarmTableInfoService;
import com.huawei.bigdata.om.controller.persistence.convertors.alarm.AlarmPersistHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tableInfoResources")
public class TableInfoResources implements AlarmTableInfoService {

    @Autowired
    private AlarmPersistHandler alarmPersistHandler;

    @Override
    public String getTableInfos(String tableName) {
        return alarmPersistHandler.getTableInfos(tableName);
    }
}
