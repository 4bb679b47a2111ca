/*
 * Declares the alarm persistence operations that AlarmDAOImpl provides: active-alarm lookups,
 * table counts, removal of cleared alarms, batch storage to the alarm log, the different-sources
 * table and the maintenance mode settings.
 */
package com.zennorex.fms.service.alarm.store;

import com.huawei.omm.extern.fms.model.MaintenanceMode;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.struct.AlarmBatchStoreModel;

import java.util.List;

/**
 * 告警DB持久化操作接口
 * 
 */
public interface IAlarmDAO {

    AlarmModel querySelfActiveAlarm(AlarmModel alarm);

    AlarmModel queryThirdActiveAlarm(AlarmModel alarm);

    boolean batchStore(AlarmBatchStoreModel batchModel);

    int queryActiveAlarmCount();

    int queryLogAlarmCount();

    int queryClearAlarmCount();

    boolean deleteClearedAlarm(int delCount);

    AlarmModel queryStaticTable(String alarmID);

    /**
     * The implementation returns null, never an empty list, when nothing is found.
     */
    public List<AlarmModel> queryDiffSourceAlarm();

    public List<AlarmModel> queryAllActiveAlarm();

    public void deleteDiffSourceAlarm();

    public void insertDiffSourceAlarm(List<AlarmModel> alarmList);
    
    public MaintenanceMode queryMaintenanceModeList();

}
