package com.zennorex.extern.fms.service;

import com.huawei.omm.extern.fms.model.AlarmSortViewQueryModel;
import com.huawei.omm.extern.fms.model.AlarmStatModel;
import com.huawei.omm.extern.fms.model.AlarmStatTimeAndClusterModel;
import com.huawei.omm.extern.fms.model.AlarmsAndEventsModel;
import com.zennorex.extern.fms.model.AlarmCleanModel;
import com.zennorex.extern.fms.model.AlarmCleanRet;
import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.AlarmSubscribeModel;
import com.zennorex.extern.fms.model.AlarmSyncNo;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.model.Result;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <服务模块RPC接口类>
 */
public interface IFmsRpcService
{
    
    /**
     * 功能描述: <批量清除告警>
     * 
     * @param alarmIds
     *            [告警ID列表]
     * @return AlarmCleanRet
     */
    AlarmCleanRet cleanAlarms(List<Long> alarmIds);
    
    /**
     * 功能描述: <获取告警同步号>
     * 
     * @return AlarmSyncNo
     */
    AlarmSyncNo getSyncNo();
    
    /**
     * 功能描述: <同步告警>
     * 
     * @param syncNo
     * @param count
     * @return List<AlarmModel>
     * @see List<AlarmModel>
     */
    List<AlarmModel> syncAlarm(int syncNo, int count);
    /**
     * 功能描述：查询告警
     * @param queryCondition
     * @return AlarmQueryModel
     */
    AlarmQueryModel queryAlarm(QueryCondition queryCondition);
    /**
     * 功能描述：查询告警统计
     * @param queryCondition
     * @return AlarmQueryModel
     */
    AlarmQueryModel queryAlarmStatistics(QueryCondition queryCondition);
    /**
     * 功能描述：查询事件统计
     * @param queryCondition
     * @return AlarmQueryModel
     */
    AlarmQueryModel queryEventStatistics(QueryCondition queryCondition);
    
    /**
     * [检查模块的静态数据结构，由框架调用]
     * 
     * @return Map<String,Object> [静态数据结构]
     */
    Map<String, Object> loadStaticData();
    
    /**
     * [注册上报告警的第三方API，由框架调用]
     * 
     * @param url
     *            [第三方API]
     * @return Result
     */
    Result registeReportUrl(String url);
    
    /**
     * [清除告警，由框架调用]
     * 
     * @param alarmId
     *            [告警ID]
     * @param cleanUsr
     *            [清除告警的管理员]
     * @return Result
     */
    Result cleanAlarm(int alarmId, String cleanUsr);

    /**
     * 新建向HM发送消息的告警清除接口
     *
     */
    int cleanAlarm(AlarmCleanModel alarm);

    /**
     * 新建向HM发送消息的告警清除接口
     *
     */
    int cleanAlarmList(List<AlarmCleanModel> alarmList);
    
    /**
     * [查询简化的当前告警信息，由框架调用]
     * 
     * @param offset
     *            [数据库分页偏移量]
     * @param limit
     *            [数据库分页行数限制]
     * @return Result
     */
    Result lstAlarm(int offset, int limit);
    
    /**
     * [查询详细的当前告警信息]
     * 
     * @param offset
     *            [数据库分页偏移量]
     * @param limit
     *            [数据库分页行数限制]
     * @param paraMap
     * @param sortMap
     *            [存储每个列名与对应排序类型的Map]
     * @return Result
     */
    Result lstAlarmLog(int offset, int limit, Map<String, String> paraMap, Map<String, String> sortMap);
    
    /**
     * [新增单个屏蔽规则，由框架调用]
     * 
     * @param alarmId
     *            [告警ID]
     * @param roleName
     *            [故障服务所属角色]
     * @param hostName
     *            [故障节点名字]
     * @param needcheck
     *            [是否需要校验]
     * @return Result
     */
    Result addMaskRule(String alarmId, String roleName, String hostName, String needcheck);
    
    /**
     * [删除单个屏蔽规则，由框架调用]
     * 
     * @param alarmId
     *            [告警]
     * @param roleName
     *            [角色名]
     * @param hostName
     *            [节点名]
     * @param needcheck
     *            [是否需要校验]
     * @return Result
     */
    Result delMaskRule(String alarmId, String roleName, String hostName, String needcheck);
    
    /**
     * [新增多个屏蔽规则，由框架调用]
     * 
     * @param alarmList
     *            [告警列表]
     * @param roleName
     *            [角色名]
     * @param hostName
     *            [节点名]
     * @return Result
     */
    Result addMaskRuleList(List<String> alarmList, String roleName, String hostName);
    
    /**
     * [新增多个屏蔽规则，由框架调用]
     * 
     * @param ruleList
     *            [规则列表]
     * @param wholeCluster
     *            [是否屏蔽全局]
     * @return Result
     */
    Result addMaskRules(Map<String, List<String>> ruleList, String wholeCluster);
    
    /**
     * [删除多个屏蔽规则，由框架调用]
     * 
     * @param alarmList
     *            [告警列表]
     * @param roleName
     *            [角色名]
     * @param hostName
     *            [节点名]
     * @return Result
     */
    Result delMaskRuleList(List<String> alarmList, String roleName, String hostName);
    
    /**
     * [删除多个屏蔽规则，由框架调用]
     * 
     * @param ruleList
     *            [规则列表]
     * @param wholeCluster
     *            [是否屏蔽全局]
     * @return Result
     */
    Result delMaskRules(Map<String, List<String>> ruleList, String wholeCluster);
    
    /**
     * [查询屏蔽规则]
     * 
     * @return Result
     */
    Result lstMaskRule();
    
    /**
     * [查询被屏蔽的告警]
     * 
     * @param offset
     *            [数据库分页偏移量]
     * @param limit
     *            [数据库分页行数限制]
     * @return Result
     */
    Result lstFilterAlarm(int offset, int limit);
    
    /**
     * [查询保存条件]
     * 
     * @return Result
     */
    Result lstSavingCondition();
    
    /**
     * [更新保存条件]
     * 
     * @param inputData
     *            [输入数据]
     * @return Result
     */
    Result updateSavingCondition(Map<String, String> inputData);
    
    /**
     * [查询邮件规则]
     * 
     * @return Result
     */
    Result lstMailRule();
    
    /**
     * [更新邮件规则]
     * 
     * @param inputData
     *            [输入数据]
     * @return Result
     */
    Result updateMailRule(Map<String, String> inputData);
    
    /**
     * [查询短信规则]
     * 
     * @return Result
     */
    Result lstMsgRule();
    
    /**
     * [更新短信规则]
     * 
     * @param inputKey
     *            [输入数据]
     * @return Result
     */
    Result updateMsgRule(Map<String, String> inputKey);
    
    /***
     * 功能描述：告诉后台告警在Ftp上的位置
     * 
     * @param alarmNotify
     * @param nodeName
     * @return Map<String, Integer>
     */
    Map<String, Integer> syncOneAlarmInfo(String alarmNotify, String nodeName);
    
    /**
     * 
     * 功能描述：查询指定告警信息
     * 
     * @param alarmId
     * @return Result
     */
    Result querySpecifyAlarmInfo(int alarmId);
    
    /**
     * 
     * 功能描述：清除BD告警的接口
     * 
     * @param alarmId
     * @param cleanUsr
     * @return Result
     */
    Result cleanAlarmForBD(int alarmId, String cleanUsr);
    
    /**
     * [查询简化的当前事件信息，由框架调用]
     * 
     * @param offset
     *            [数据库分页偏移量]
     * @param limit
     *            [数据库分页行数限制]
     * @return Result
     */
    Result lstEvent(int offset, int limit);
    
    /**
     * [查询详细的当前事件信息]
     * 
     * @param offset
     *            [数据库分页偏移量]
     * @param limit
     *            [数据库分页行数限制]
     * @param paraMap
     * @param sortMap
     *            [存储每个列名与对应排序类型的Map]
     * @return Result
     */
    Result queryEvent(int offset, int limit, Map<String, String> paraMap, Map<String, String> sortMap);
    
    /**
     * [检查告警定义是否可用，由框架调用]
     * 
     * @param alarmDef
     *            [告警定义]
     * @return Result
     */
    Result checkAlarmDefinition(List<AlarmDefinition> alarmDef);
    
    /**
     * [更新告警定义，由框架调用]
     * 
     * @param alarmDef
     *            [告警定义]
     * @return Result
     */
    Result updateAlarmDefinition(List<AlarmDefinition> alarmDef);
    
    /**
     * [第三方上报告警和收集数据使用，由框架调用]
     * 
     * @param alarmSubData
     *            [告警上报订阅的统一数据结构]
     * @return Result
     */
    Result registerReport3rdInfo(AlarmSubscribeModel alarmSubData);
    
    /**
     * [第三方上报告警和收集数据使用，由框架调用]
     * 
     * @param remarkInfo
     *            [第三方上报的标记信息]
     * @return Result
     */
    Result deleteReport3rdInfo(String remarkInfo);
    
    /**
     * [第三方上报告警和收集数据使用，由框架调用]
     * 
     * @return Result
     */
    Result queryReport3rdInfoList();
    
    /**
     * [心跳检测]
     * 
     * @return Result
     */
    Result heartBeat();
    
    /***
     * 功能描述：清除FMS上的关于ROOT域节点的告警
     * 
     * @param role
     * @param node
     * @return Result
     */
    Result delAlarmService(String role, String node);
    
    /***
     * 功能描述：清除FMS上的关于ROOT域角色的告警
     * 
     * @param alarmyName
     * @param nodeName
     * @return Result
     */
    Result delAlarmRoleOrHost(String alarmyName, String nodeName);

    /**
     * [查询告警集合，支持集群pm_id分页显示]
     *
     * @param queryParam
     *            [查询条件]
     * @param locale
     *            [语言环境]
     * @return AlarmSortViewQueryModel
     */
    public AlarmSortViewQueryModel queryAlarmSortView(QueryCondition queryParam, Locale locale);
    
    /**
     * [根据服务名称，查询该服务下的lastCount条告警和事件]
     *
     * @param pmId
     *            [集群id];
     * @param lastCount
     *            [告警数量];
     * @param alarmLevel
     *            [告警级别];
     * @param serviceName
     *            服务名
     * @return List<AlarmsAndEventsModel>
     */
    public List<AlarmsAndEventsModel> queryServiceAlarmsAndEvents(int pmId, int lastCount, int alarmLevel, String serviceName);
    
    /**
     * [根据节点名称，查询该节点下的lastCount条告警和事件]
     *
     * @param pmId
     *            [集群id];
     * @param lastCount
     *            [告警数量];
     * @param nodeName
     *            节点名
     * @return List<AlarmsAndEventsModel>
     */
    public List<AlarmsAndEventsModel> queryHostAlarmsAndEvents(int pmId, int lastCount, String nodeName);
    
    /**
     * 
     * [设置或解除指定角色或节点的维护模式]
     *
     * @param roleName ：角色名
     * @param hostName ：节点名
     * @param rolesAffected ：受影响的角色
     * 
     * @return Result
     */
    Result operateMaintenanceMode(String roleName, String hostName, List<String> rolesAffected);
    
    /**
     * [按集群和级别查询告警统计]
     */
    List<AlarmStatModel> getAlarmStats(int pmId, int level);
    
    /**
     * [按时间查询告警统计]
     */
    AlarmStatTimeAndClusterModel getAlarmStatByTime(String serialNo, int level);
    
    /**
     * [按集群查询告警统计]
     */
    AlarmStatTimeAndClusterModel getAlarmStatByCluster(String serialNo, int level);
}
