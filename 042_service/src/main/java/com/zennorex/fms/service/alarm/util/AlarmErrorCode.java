/*
 * Holds int result codes for alarm operations, grouped by operation. OPERATION_ and
 * UNKNOW_EXCEPTION use 0, -1 and -2, the CODE_TOFMA_ codes use 0 to 3, acknowledgement uses 50000
 * to 50008, clearing 50200 to 50208, configuration 50500 to 50504, queries 50600 to 50622 and
 * shield rules 50900 to 50902. Several codes share a value: OPERATION_SUCCESS, CODE_TOFMA_SUCCESS
 * and QUERY_SUCCESS are all 0, and UNKNOW_EXCEPTION and INVALID_SERIAL_NO are both -2. A code
 * therefore only has meaning together with the operation that returned it.
 */
package com.zennorex.fms.service.alarm.util;

/**
 * The class is final with a private constructor, so it is never instantiated and its members are
 * reached only statically. Every field is a compile-time constant, so Java copies its value into
 * each class that reads it, and a changed value takes effect there only after those classes are
 * recompiled. Each group leaves unused numbers after its last code; for example, acknowledgement
 * stops at 50008 and clearing starts at 50200, so a new code placed inside its own group's gap
 * does not collide with another group.
 */
public final class AlarmErrorCode {
    /** 操作数据库成功. */
    public static final int OPERATION_SUCCESS = 0;

    /** 操作数据库失败. */
    public static final int OPERATION_FAIL = -1;

    /** Unknown异常. */
    public static final int UNKNOW_EXCEPTION = -2;

    /**
     * 无效的Serial号.
     */
    public static final int INVALID_SERIAL_NO = -2;

    /** 成功. */
    public static final int CODE_TOFMA_SUCCESS = 0;

    /** 失败. */
    public static final int CODE_TOFMA_FAIELD = 1;

    /** 参数无效. */
    public static final int CODE_TOFMA_INVALID_PARAM = 2;

    /** 已满. */
    public static final int CODE_TOFMA_FULL = 3;

    // 告警确认
    /** 告警确认时，参数为空. */
    public static final int AFFIRM_PARAM_IS_NULL = 50000;

    /** 告警确认时，参数非法. */
    public static final int AFFIRM_PARAM_IS_NOT_VALID = 50001;

    /** 告警确认时，查询告警失败. */
    public static final int AFFIRM_QUERY_FAIL = 50002;

    /** 告警确认时，告警重复确认. */
    public static final int AFFIRM_REPEAT = 50003;

    /** 告警确认时，更新失败. */
    public static final int AFFIRM_UPDATE_ERROR = 50004;

    /** 告警确认时，更新失败. */
    public static final int AFFIRM_UPDATE_FAIL = 50005;

    /** 告警确认时，门户出错. */
    public static final int AFFIRM_PORTAL_FAIL = 50006;

    /** 告警确认时，告警正在手动清除. */
    public static final int AFFIRM_CLEARED_ERROR = 50007;

    /** 告警确认时，告警不存在. */
    public static final int AFFIRM_NOTEXIST_ERROR = 50008;

    // 告警清除
    /** 告警清除时，参数错误. */
    public static final int CLEAR_PARAM_ERROR = 50200;

    /** 告警清除时，查询活动告警失败. */
    public static final int CLEAR_QUERYACTIVE_ERROR = 50201;

    /** 告警清除时，查询sync号失败. */
    public static final int CLEAR_QUERYSYNCNO_ERROR = 50202;

    /** 告警清除时，更新sync号失败. */
    public static final int CLEAR_UPDATESYNCNO_ERROR = 50203;

    /** 告警清除时，插入日志失败. */
    public static final int CLEAR_INSERTLOG_ERROR = 50204;

    /** 告警清除时，更新日志失败. */
    public static final int CLEAR_UPDATELOG_ERROR = 50205;

    /** 告警清除时，删除活动告警失败. */
    public static final int CLEAR_DELETEACTIVE_ERROR = 50206;

    /** 告警清除时，发送失败. */
    public static final int CLEAR_SEND_ERROR = 50207;

    /** 告警清除时，告警已清除. */
    public static final int CLEAR_CLEARED_ERROR = 50208;

    // 50500-50599 告警配置
    /** 告警配置时，参数为空. */
    public static final int CFG_NULL_PARAMS = 50500;

    /** 告警配置时，参数超限. */
    public static final int CFG_NULL_PARAM_LIMIT = 50501;

    /** 告警配置时，配置为空. */
    public static final int NULL_CFGS = 50502;

    /** 告警配置时，映射操作失败. */
    public static final int SET_MODIFY_ERROR = 50503;

    /** 告警配置时，修改配置失败. */
    public static final int MODIFY_CFG_FAILED = 50504;

    // 50600-50699 告警查询
    /** 告警查询时，无异常. */
    public static final int QUERY_SUCCESS = 0;

    /** 告警查询时，查询条件为空. */
    public static final int QUERY_REQ_INVALID_NULL = 50600;

    /** 告警查询时，alarmid超过上限. */
    public static final int QUERY_REQ_ALARMID_LONG = 50601;

    /** 告警查询时，MOType不合法. */
    public static final int QUERY_REQ_MOTYPE_INVALID = 50602;

    /** 告警查询时，告警等级不合法. */
    public static final int QUERY_REQ_ALARMLEVEL_INVALID = 50603;

    /** 告警查询时，eventtype超过上限. */
    public static final int QUERY_REQ_EVENTTYPE_LONG = 50604;

    /** 告警查询时，开始时间格式不合法. */
    public static final int QUERY_REQ_OCCURTIME_START_INVALID = 50605;

    /** 告警查询时，结束时间格式不合法. */
    public static final int QUERY_REQ_OCCURTIME_STOP_INVALID = 50606;

    /** 告警查询时，开始时间晚于结束时间. */
    public static final int QUERY_REQ_OCCURTIME_REVERSE_INVALID = 50607;

    /** 告警查询时，每页显示条数不合法. */
    public static final int QUERY_REQ_COUNTPERPAGE_OVERFLOW = 50608;

    /** 告警查询时，页号不合法. */
    public static final int QUERY_REQ_PAGENO_SHORT = 50609;

    /** 告警查询时，排序字段为空. */
    public static final int QUERY_REQ_ORDERLIST_NULL = 50610;

    /** 告警查询时，排序字段中的内容不和法. */
    public static final int QUERY_REQ_ORDERLIST_STR_INVALID = 50611;

    /** 告警查询时，排序项中含有不合法字符. */
    public static final int QUERY_REQ_ORDERLIST_TYPE_INVALID = 50612;

    /** 告警查询时，告警名字超过上限. */
    public static final int QUERY_REQ_ALARMNAME_LONG = 50613;

    /** 告警查询时，不合法的sql. */
    public static final int QUERY_REQ_INVALID_SQL = 50614;

    /** 告警查询时，查询数据库失败. */
    public static final int QUERY_DB_OPERATION_FAIL = 50615;

    /** 告警查询时，OderList超过上限. */
    public static final int QUERY_REQ_ORDERLIST_LENGTH_INVALID = 50616;

    /** 告警查询时，告警ID不合法. */
    public static final int QUERY_REQ_ALARMID_INVALID = 50617;

    /** 告警查询时，eventype不合法. */
    public static final int QUERY_REQ_EVENTTYPE_INVALID = 50618;

    /** 告警查询时， 告警名字不合法. */
    public static final int QUERY_REQ_ALARMNAME_INVALID = 50619;

    /** 告警查询时，dn超过上限. */
    public static final int QUERY_REQ_DN_LONG = 50620;

    /** 查询时MOCName超过上限. */
    public static final int QUERY_REQ_MOCNAME_LONG = 50621;

    /** 告警查询时， startsync不合法. */
    public static final int QUERY_REQ_STARTSYNC_INVALID = 50622;

    // 50900-50999 告警屏蔽规则
    /** 告警屏蔽规则操作时，该规则已存在. */
    public static final int SHIELDRULE_IS_EXIST = 50900;

    /** 告警屏蔽规则操作时，该规则不存在. */
    public static final int SHIELDRULE_NOT_EXIST = 50901;

    /** 告警屏蔽规则操作时，屏蔽规则已满. */
    public static final int SHIELDRULE_IS_FULL = 50902;

    /**
     * private.
     */
    private AlarmErrorCode() {

    }
}
