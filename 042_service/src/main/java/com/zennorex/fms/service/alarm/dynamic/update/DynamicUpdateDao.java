package com.zennorex.fms.service.alarm.dynamic.update;

import com.zennorex.extern.fms.model.AlarmDefinition;

import java.util.List;

/**
 * 告警数据动态更新操作类
 * 
 */
interface DynamicUpdateDao
{
    /**
     * 更新数据库中的告警定义数据
     * @param insertList
     * 				需要插入的数据列表
     * @param updateList
     * 				需要更新的数据列表
     * @return boolean
     * 			boolean，true表示成功，false表示失败
     */
    boolean updateAlarmDefTable(List<AlarmDefinition> insertList,
            List<AlarmDefinition> updateList);
}
