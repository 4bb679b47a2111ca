package com.zennorex.fms.service.alarm.command;

import com.huawei.omm.extern.fms.model.AlarmLevelModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewQueryModel;
import com.huawei.omm.extern.fms.model.AlarmsAndEventsModel;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;

import java.util.List;
import java.util.Map;

/**
 * 告警命令数据访问接口
 * 
 */
public interface IAlarmCommandDao {

    /**
     * 获取符合灵敏度的告警数量
     * 
     * @param sql   数据库脚本
     * @param param 参数
     * @return 返回符合灵敏度的告警数量
     */
    int queryAlarmDBCount(String sql, List<Object> param);

    /**
     * 
     * 更新告警数据库
     * 
     * @param sql 数据库脚本
     * @return 返回是否更新成功
     */
    boolean updateAlarmDB(String sql);


    /**
     * 
     * depositeAlarmLog:(记录告警日志)
     * 
     * @param logType 日志类型
     * @param logInfo 日志信息
     * @return 返回存储结果
     */
    int depositeAlarmLog(int logType, String logInfo);

    /**
     * 
     * 
     * @param sql   数据库脚本
     * @param param 参数
     * @return 返回结果 boolean
     */
    boolean exeTblAlmCout(String sql, List<Object> param);

    /**
     * 查询主备同步序列号最小值
     * 
     * @return int 当前的最小同步序列号
     */
    int queryMinSyncNo();

    /**
     * 查询主备同步序列号最大值
     * 
     * @return int 当前的最大同步序列号
     */
    int queryMaxSyncNo();

    /**
     * queryMaxSerialNo
     *
     * @return int 最大序列号
     */
    int queryMaxSerialNo();

    /**
     * 查询主备同步告警数据
     * 
     * @param iStartSyncNo int
     * @param iEndSyncNo   int
     * @return List<AlarmModel> alarmlist
     */
    List<AlarmModel> querySyncAlarm(int iStartSyncNo, int iEndSyncNo);

    /**
     * 删除超过配置时长告警
     * 
     * @param tableName 表名
     * @param logDays   保存天数
     * 
     * @return int 删除条目数
     */
    int cleanAlarmOperDb(final String tableName, final int logDays);

    /**
     * 根据告警时间和mocName删除记录
     * @param alarmList 告警列表
     * @param tableName 表名
     * @param logDays 告警保存天数
     * @param dbType 数据库类型
     *
     * @return int 删除条目数
     */
    int cleanAlarmListOperDb(final String tableName, final int logDays, final String dbType,
            final List<AlarmModel> alarmList);
    /**
     * 
     * 删除非基线告警
     * 
     * @param tableName     表名
     * @param alarmSaveDays 告警保存天数
     * @param conditionSql  删除条件
     * @return int 删除条目数
     */
    int cleanAlarmListOperDb(final String tableName, final int alarmSaveDays, final String conditionSql);
    /**
     * 
     * 删除基线告警
     * 
     * @param tableName     表名
     * @param alarmSaveDays 告警保存天数
     * @param conditionSql  删除条件
     * @return int 删除条目数
     */
    int cleanAlarmOperDb(final String tableName, final int alarmSaveDays, final String conditionSql);
    /**
     * 
     * 分页查找告警信息。。。
     * 
     * @param pageSize int
     * @param pageNo   int
     * @param sql      String
     * @param param    List
     * @return AlarmQueryModel qmodel
     */
    AlarmQueryModel queryPageAlarm(int pageSize, int pageNo, String sql, List<String> param);

    /**
     * 
     * queryLstAlarm(查询告警)
     * 
     * @param sql   String
     * @param param List
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> queryLstAlarm(String sql, List<Object> param);

    /**
     * 
     * pagingQueryLogTbl(分页查询日志信息)
     * 
     * @param countSql String
     * @param start    int
     * @param end      int
     * @param arg      List
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> pagingQueryLogTbl(String countSql, int start, int end, List<Object> arg);

    /**
     * 
     * 删除屏蔽规则
     * 
     * @param moc     String
     * @param alarmid String
     * @param skey    String
     * @return 返回删除结果
     */
    int delMaskRule(String moc, String alarmid, String skey);

    /**
     * 
     * 查询屏蔽规则列表
     * 
     * @return 屏蔽规则列表
     */
    List<String> queryLstMaskRule();

    /**
     * 
     * 获取所有节能条件
     * 
     * @return List<Map<String, Object>>
     * @see com.zennorex.fms.service.alarm.command.IAlarmCommandDao#lstSavingCondition()
     */
    List<Map<String, Object>> lstSavingCondition();

    /**
     * 
     * 开启节能
     * 
     * @param mapCondSaving 节能条件
     * @return 返回是否开启节能标识
     */
    boolean updateSavingCondForOn(Map<String, String> mapCondSaving);

    /**
     * 
     * 节能关闭
     * 
     * @param savingCondID savingCondID
     * @return 返回是否关闭节能标识
     * @see com.zennorex.fms.service.alarm.command.IAlarmCommandDao#updateSavingCondForOff(java.lang.String)
     */
    boolean updateSavingCondForOff(String savingCondID);

    /**
     * 
     * @param mocName String
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> queryCountByLevel(String mocName);

    /**
     * 根据序列号查找告警信息
     * @param serialNum String
     * @param sql String
     * @return List<AlarmModel>
     */
    List<AlarmModel> queryAlarmInfo(final String serialNum, final String sql);

    /**
     * 
     * @param mocName 预留参数
     * @return List<AlarmLevelModel>
     */
    List<AlarmLevelModel> queryAllMocLevelList(String mocName);
    /**
     * 
     * 添加屏蔽规则
     * 
     * @param mocName     String
     * @param alarmReason String
     * @param alrmLev     String
     * @return boolean
     */
    boolean addMaskRule(String mocName, String alarmReason, String alrmLev);

    /**
     * 
     * 事件查询
     * 
     * @param sql String
     * @param param List
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> queryLstEvent(String sql, List<Object> param);

    /**
     * 
     * 批量插入订阅
     * 
     * @param filterString String
     * @param userName     String
     * @return boolean 返回true or false
     */
    boolean insertSubcribeInfo(String filterString, String userName);

    /**
     * 
     * 删除用户订阅信息
     * 
     * @param userName String 用户名
     * @return int
     */
    int deleteSubcribeInfo(String userName);

    /**
     * 
     * 查询接口订阅信息
     * 
     * @return List<Map<String,Object>> 订阅列表
     */
    List<Map<String, Object>> querySubcribeInfoList();

    /**
     * 服務複位接口，用来将某服务下的告警清除
     * @param serviceName String
     * @param host String
     * @return boolean
     */
    boolean delAlarmService(String serviceName, String host);
    
    /**
     * 
     * 删除指定role或host告警
     * 
     * @param roleNameList String
     * @param hostList     String
     * @return boolean
     */
    boolean delAlarmRoleOrHost(String roleNameList, String hostList);

    /**
     * @param serialNum 序列号
     * @return 告警信息列表
     */
    List<AlarmModel> queryAlarmBySerialNum(String serialNum);

    /**
     * 分页查找告警信息
     * 
     * @param pageSize
     * @param pageNo
     * @param sql
     * @return modelView
     */
    AlarmSortViewQueryModel queryPageAlarmSortView(int pageSize, int pageNo, String sql);

    /**
     * 查询告警和事件
     * 
     * @param pageSize
     * @param pageNo
     * @param tableName
     * @return List<AlarmsAndEventsModel>
     */
    List<AlarmsAndEventsModel> queryAlarmsAndEvents(final int pageSize, final int pageNo, final String tableName);

    /**
     * Unlike its neighbours this method has no documented contract. It takes a string and a list
     * of MOC names and reports the outcome as a boolean.
     */
    boolean persistMaintenanceMode(String string, List<String> mocNames);
    /**
     * queryAlarmStat(获取过滤的告警列表)
     *
     * @param pageSize
     * @param pageIndex
     * @param conditionSql
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> queryAlarmStat(final int pageSize, final int pageIndex, final String conditionSql) ;
}
