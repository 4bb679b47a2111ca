/*
 * Data access for the fault-management alarm tables, run through FmsUtil helpers and the
 * persistence framework's query, update, pagination and table operators, all on the
 * SYSDATASOURCE_DEFAULT data source. It covers counts and sync or serial numbers, paged and
 * filtered alarm and event queries, clearing alarms, mask rules, saving conditions, subscriptions,
 * maintenance mode and deleting alarms by service, role or host. Clearing follows a fixed order:
 * read uncleared rows, stamp the log rows as cleared, insert clear records, remove the matches
 * from FmsModule's active set, then notify report plugins. Two of the clear paths do this while
 * holding FmsModule's access lock. On the upper-case database branch, map results have their keys
 * lowercased so callers can read the same keys on either database.
 */
package com.zennorex.fms.service.alarm.command;

import com.huawei.omm.extern.fms.model.AlarmLevelModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewQueryModel;
import com.huawei.omm.extern.fms.model.AlarmsAndEventsModel;
import com.zennorex.extern.fms.model.AlarmMaskRule;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.service.IReportAlarmInfoPlugin;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.DecEncManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.fms.plugin.common.impl.UniversalPlugin;
import com.zennorex.fms.service.main.FmsModule;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.RsDataSet;
import org.wcc.framework.persistence.access.operator.SqlParameter;
import org.wcc.framework.persistence.access.operator.TableOperator;
import org.wcc.framework.persistence.access.operator.UpdateOperator;
import org.wcc.framework.persistence.pagination.PageParameter;
import org.wcc.framework.persistence.pagination.PageResult;
import org.wcc.framework.persistence.pagination.PaginationOperator;

/**
 * Nearly every method turns failure into a return value rather than an exception: null, false, -1,
 * Integer.MIN_VALUE or a small status code, and logs the cause.
 */
public class AlarmCommandDaoImpl implements IAlarmCommandDao
{
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmCommandDaoImpl.class);

    /**
     * Marker that pagingQueryLogTbl looks for inside a parameter; a parameter containing it is
     * bound as a BIGINT with the marker removed.
     */
    private static final String KEY_ALARM_TIME = "time";

    /**
     * Table operator bound to tbl_fm_alarm_log and mapped to AlarmModel; the sync query, the
     * alarm-info lookup and the clear-record inserts go through it.
     */
    private TableOperator<AlarmModel> logTableOperator = null;

    /**
     * Table operator for tbl_fm_alarm_active, created alongside the log operator so both table
     * names follow the same case rule.
     */
    private TableOperator<AlarmModel> activeTableOperator = null;

    /**
     * 构造函数
     */
    public AlarmCommandDaoImpl() {
        // The table names are upper-cased only when FmsUtil.getDBName() matches this name; on any
        // other database they are used in lower case. trim() removes the padding spaces around the
        // literals before either choice.
        if ("GaussDB".equals(FmsUtil.getDBName())) {
            logTableOperator = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_log ".trim().toUpperCase(Locale.US), AlarmModel.class);
            activeTableOperator = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_active ".trim().toUpperCase(Locale.US), AlarmModel.class);
        } else {
            logTableOperator = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_log ".trim(), AlarmModel.class);
            activeTableOperator = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_active ".trim(), AlarmModel.class);
        }
    }

    /**
     * Runs a caller-built count query with bound parameters and returns FmsUtil.getCountByQuery's
     * result, or -1 for an empty SQL string, a database error or a count that fails to parse as a
     * number.
     */
    @Override
    public int queryAlarmDBCount(String sql, List<Object> params) {
        LOGGER.debug("[fms] queryAlarmDBCount enter.");

        // 检查输入是否为空
        if (StringUtils.isEmpty(sql)) {
            LOGGER.error("[fms] queryAlarmDBCount input is null!");
            return -1;
        }

        int count = -1;
        QueryOperator ommQrOpt = null;

        try {
            ommQrOpt = FmsUtil.queryOperate(sql, params, "SYSDATASOURCE_DEFAULT");
            count = FmsUtil.getCountByQuery(ommQrOpt);
        } catch (DBOperatorException e) {
            LOGGER.error("[fms]query count failed. sql:" + sql, e);
            return -1;
        } catch (NumberFormatException e) {
            LOGGER.error("[fms]query count failed. sql:" + sql, e);
            return -1;
        }
        LOGGER.debug("[fms] queryRecordCount result is:{}", count);
        return count;
    }

    /**
     * Executes a complete caller-built statement with no bound parameters; true means no exception
     * was thrown, not that any row changed.
     */
    @Override
    public boolean updateAlarmDB(String sqlStr) {
        LOGGER.debug("[fms] enter AlarmCommandDaoImpl:: updateAlarmDB.");
        // 检查输入是否为空
        if (StringUtils.isBlank(sqlStr)) {
            LOGGER.error("[fms] updateAlarmDB sqlStr is null.");
            return false;
        }

        try {
            LOGGER.debug("[fms] sqlStr={}", sqlStr);
            FmsUtil.updateOperate(sqlStr, null, "SYSDATASOURCE_DEFAULT");
            return true;
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] update AlarmDB fail", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] Exception:", e);
            return false;
        }
    }
    /**
     * Executes a parameterised statement (the log text refers to tbl_fm_alarm_count_temp) and
     * reports success as a boolean; unlike updateAlarmDB it also requires a non-null parameter
     * list.
     */
    @Override
    public boolean exeTblAlmCout(String sqlStr, List<Object> params) {
    	LOGGER.debug("[fms] enter AlarmCommandDaoImpl: exeTblAlmCout.");
        // 检查sql和参数是否为空
        if (StringUtils.isBlank(sqlStr) || null == params) {
            LOGGER.error("[fms] sql string or params is unvalid.");
            return false;
        }
        boolean isExecuteOK = false;
        try {
            LOGGER.debug("[fms]sqlStr={}", sqlStr);
            FmsUtil.updateOperate(sqlStr,params,"SYSDATASOURCE_DEFAULT");
            isExecuteOK = true;
            LOGGER.debug("[fms]execute tbl_fm_alarm_count_temp success.");
        } catch (DBOperatorException e) {
            isExecuteOK = false;
            LOGGER.error("[fms]execute tbl_fm_alarm_count_temp fail", e);
            return isExecuteOK;
        } catch (Exception e) {
            LOGGER.error("[fms] execute tbl_fm_alarm_count_temp exception.", e);
            isExecuteOK = false;
            return isExecuteOK;
        } finally {
            LOGGER.debug("[fms] exit AlarmCommandDaoImpl: exeTblAlmCout.");
        }
        return isExecuteOK;
    }

    /**
     * 执行告警日志表的更新语句
     * 
     * @param strUpdate
     *            sql语句
     * @param params
     *            参数数组
     * @return 更新条数
     */
    public int updateAlarmLogData(String strUpdate, Object[] params) {
        int result = -1;

        List<Object> paramsList = new ArrayList<Object>();

        // A zero-length params array passes this check and the statement runs with no bound
        // values.
        if (null == strUpdate || "".equals(strUpdate) || null == params) {
            return result;
        }

        for (Object param : params) {
            paramsList.add(param);
        }

        UpdateOperator ommUpOpt = null;

        try {
            LOGGER.debug("[fms] updateAlarmLogData SQL={}", strUpdate);
            ommUpOpt = FmsUtil.updateOperate(strUpdate, paramsList, "SYSDATASOURCE_DEFAULT");
            if (ommUpOpt != null) {
                result = ommUpOpt.getEffectCounts();
            }
            LOGGER.info("[fms] updateAlarmLogData result={}", result);
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] updateAlarmLogData access fail: ", e);
        } catch (Exception e) {
            LOGGER.error("[fms] updateAlarmLogData exception: ", e);
        }

        return result;
    }

    @Override
    public int depositeAlarmLog(int depositeDate, String dayDepositePath) {
        return 0;
    }

    /**
     * Smallest sync number among active alarms that are still uncleared (icleartype = -1).
     * Integer.MIN_VALUE marks a query failure, while 0 marks a table with no matching rows, so
     * callers can tell the two apart.
     */
    @Override
    public int queryMinSyncNo() {

        QueryOperator queryOperator = null;
        try {
            queryOperator = FmsUtil.queryOperate(
                    "select min(isyncno) from tbl_fm_alarm_active where icleartype = -1;", null,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] queryMinSyncNo query oper exception.", exception);
            return Integer.MIN_VALUE;
        }

        if (null == queryOperator) {
            LOGGER.error("[fms] queryMinSyncNo queryOperator is null.");
            return Integer.MIN_VALUE;
        }

        // The aggregate column is read by the name "min", the column label the database gives an
        // unaliased min(...) expression.
        RsDataSet rs = new RsDataSet(queryOperator.getSqlResultSet());
        Integer iMinSyncNo = (Integer) rs.getFieldValue("min");
        if (null == iMinSyncNo) {
            LOGGER.error("[fms] queryMinSyncNo iMinSyncNo is null.");

            // 当列表中没有记录时返回0
            return 0;
        } else {
            return iMinSyncNo;
        }
    }

    /**
     * Largest sync number in the whole log table, cleared or not; failure gives Integer.MIN_VALUE
     * and an empty table gives 0.
     */
    @Override
    public int queryMaxSyncNo() {

        QueryOperator queryOperator = null;
        try {
            queryOperator = FmsUtil.queryOperate(
                    "select max(isyncno) from tbl_fm_alarm_log;", null,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] queryMaxSyncNo query oper exception.", exception);
            return Integer.MIN_VALUE;
        }
        if (null == queryOperator) {
            LOGGER.error("[fms] queryMaxSyncNo queryOperator is null.");
            return Integer.MIN_VALUE;
        }

        RsDataSet rs = new RsDataSet(queryOperator.getSqlResultSet());
        Integer iMaxSyncNo = (Integer) rs.getFieldValue("max");
        if (null == iMaxSyncNo) {
            LOGGER.error("[fms] queryMaxSyncNo iMaxSyncNo is null.");

            // 当列表中没有记录时返回0
            return 0;
        } else {
            return iMaxSyncNo;
        }
    }

    /**
     * Largest serial number in the log table, read the same way through the "max" column label;
     * same MIN_VALUE and 0 conventions as queryMaxSyncNo.
     */
    @Override
    public int queryMaxSerialNo() {

        QueryOperator queryOperator = null;
        try {
            queryOperator = FmsUtil.queryOperate(
                    "select max(iserialno) from tbl_fm_alarm_log;", null,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] queryMaxSerialNo query oper exception.", exception);

            return Integer.MIN_VALUE;
        }
        if (null == queryOperator) {
            LOGGER.error("[fms] queryMaxSerialNo queryOperator is null.");
            return Integer.MIN_VALUE;
        }

        RsDataSet rs = new RsDataSet(queryOperator.getSqlResultSet());
        Integer iMaxSerialNo = (Integer) rs.getFieldValue("max");
        if (null == iMaxSerialNo) {
            LOGGER.error("[fms] queryMaxSerialNo iMaxSyncNo is null.");

            // 当列表中没有记录时返回0
            return 0;
        } else {
            return iMaxSerialNo;
        }
    }

    /**
     * 查询同步报警和事件
     * 
     * @param beginSyncNo
     *            起始同步号
     * @param endSyncNo
     *            截止同步号
     * @return 同步报警和事件list
     */
    @Override
    public List<AlarmModel> querySyncAlarm(int beginSyncNo, int endSyncNo) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl querySyncAlarm enter.");

        // 检查输入是否为空
        if (0 >= beginSyncNo || 0 >= endSyncNo || beginSyncNo > endSyncNo) {
            StringBuilder sb = new StringBuilder();
            sb.append("[fms] querySyncAlarm param is invalid. beginSyncNo:");
            sb.append(beginSyncNo);
            sb.append(", endSyncNo:");
            sb.append(endSyncNo);
            LOGGER.error(sb.toString());
            return null;
        }

        //ialarmcategory = 1 用于获取清除告警所对应的原始告警
        List<AlarmModel> syncAlarmList = null;
        try {
            // AND binds tighter than OR, so a row qualifies when its isyncno is in range, or when
            // it is a category-1 row whose serial number matches some log row in range. The range
            // is bound twice because it appears twice in the clause. Rows come back in ascending
            // sync order.
            syncAlarmList = logTableOperator.selectByWhereCondition("where isyncno >= ? and isyncno <= ? or (ialarmcategory = 1 and iserialno in (select iserialno from tbl_fm_alarm_log where isyncno >= ? and isyncno <= ?)) order by isyncno asc;",
                    new Object[] { beginSyncNo, endSyncNo, beginSyncNo, endSyncNo });
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] querySyncAlarm occur DBOperatorException.", e);
            return null;
        } catch (Exception e) {
            LOGGER.error("[fms] querySyncAlarm occur Exception.", e);
            return null;
        }

        // An empty result is returned as null too, so callers see the same value for no data, bad
        // input and a database error.
        if (null == syncAlarmList || syncAlarmList.isEmpty()) {
            LOGGER.error("[fms] querySyncAlarm syncAlarmList is null.");
            return null;
        } else {
            LOGGER.debug("[fms] AlarmCommandDaoImpl querySyncAlarm leave.");
            return syncAlarmList;
        }
    }

    /**
     * Clears one alarm selected by the caller's WHERE fragment in strSql. sn is only range-checked
     * and logged; the row is found through strSql. Returns 0 on success, 3 when no uncleared row
     * matches or the first row is already cleared, and 1 for invalid input or a failed step.
     */
    @Override
    public int cleanAlarmOperDb(String strSql, int sn, String username) {
        LOGGER.info("[fms] AlarmCommandDaoImpl cleanAlarmOperDb enter,strSql is {},sn is {},username is {}",
                new Object[] {strSql, sn, username});

        if (0 >= sn) {
            LOGGER.error("[fms] cleanAlarmOperDb iSn is invalid. iSn:" + sn);
            return 1;
        }

        if (null == username) {
            LOGGER.error("[fms] cleanAlarm username is null.");
            return 1;
        }

        // The read, the log update, the clear-record insert and the active-set removal run as one
        // step with respect to any other block that synchronizes on this same lock object.
        synchronized (FmsModule.getInstance().getAccessDbLock()) {
            List<AlarmModel> alarmModels = queryAlarmBySerialNum(strSql);
            LOGGER.info("alarmModels is {}", alarmModels);
            if (null == alarmModels || alarmModels.isEmpty()) {
                LOGGER.error("[fms] cleanAlarmOperDb no uncleared alarm found. sn:{}, username:{}",
                        new Object[] {sn, username});
                // null from queryAlarmBySerialNum means the query failed (1); an empty list means
                // nothing uncleared matched (3).
                return null == alarmModels ? 1 : 3;
            }
            // Only the first matching row is cleared here; any further rows that strSql matched
            // are left untouched.
            AlarmModel alarmModel = alarmModels.get(0);
            if (-1 != alarmModel.getIClearType()) {
                LOGGER.error("[fms] cleanAlarmOperDb alarm is already cleared. sn:{}, username:{}",
                        new Object[] {sn, username});
                return 3;
            }

            // convertToClearModel(username) builds the clear record; its clear time, clear type,
            // user name and serial number become the four bound values of the update below, in
            // placeholder order.
            AlarmModel clearModel = alarmToClearModel(alarmModel, username);
            if (null == clearModel) {
                LOGGER.error("[fms] cleanAlarmOperDb clearModel is null.");
                return 1;
            }

            List<Object> paramList = new ArrayList<Object>();
            paramList.add(clearModel.getDtClearTime());
            paramList.add(clearModel.getIClearType());
            paramList.add(clearModel.getSvClearAlarmUserName());
            paramList.add(clearModel.getISerialNo());
            UpdateOperator updateOperator = FmsUtil.updateOperate(
                    "update tbl_fm_alarm_log set dtcleartime = ?, icleartype = ?, svclearalarmusername = ? where iserialno = ?;",
                    paramList, "SYSDATASOURCE_DEFAULT");
            // The log row is stamped first; only when the update operator comes back non-null is
            // the clear record inserted and the alarm removed from the active set.
            if (null == updateOperator) {
                LOGGER.error("[fms] cleanAlarmOperDb updateOperator is null. sn:{}, username:{}",
                        new Object[] {sn, username});
                return 1;
            }

            logTableOperator.insert(clearModel);
            // The original uncleared rows, not the clear model, are passed for matching against
            // the active alarms.
            FmsModule.getInstance().matchAndRemoveActiveAlarm(alarmModels);

            // Reporting comes last and cannot change the result, since reportToSyslogServer
            // catches its own exceptions.
            reportToSyslogServer(clearModel);
        }

        LOGGER.info("[fms] AlarmCommandDaoImpl cleanAlarmOperDb success leave. sn:{}, username:{}",
                new Object[] {sn, username});
        return 0;// 操作成功处理结果
    }
    /**
     * Bulk clear, holding the access lock: every uncleared alarm matched by strSql gets one clear
     * record, all sharing the same clear time. cleanModelListSize is only range-checked against
     * AlarmConstant.CONST_INT_1000 and logged. Returns 0, 3 when every match was already cleared,
     * or 1 on any failure.
     */
    @Override
    public int cleanAlarmListOperDb(String strSql, int cleanModelListSize, String username) {
        LOGGER.info("[fms] AlarmCommandDaoImpl cleanAlarmListOperDb enter.strSql is {}", strSql);

        if (null == strSql) {
            LOGGER.error("[fms] cleanAlarmListOperDb strSql is null.");
            return 1;
        }

        if (null == username) {
            LOGGER.error("[fms] cleanAlarmListOperDb username is null.");
            return 1;
        }

        if (0 >= cleanModelListSize
                || AlarmConstant.CONST_INT_1000.intValue() < cleanModelListSize) {
            LOGGER.error("[fms] cleanAlarmListOperDb cleanModelListSize is invalid. cleanModelListSize:" + cleanModelListSize);
            return 1;
        }

        synchronized (FmsModule.getInstance().getAccessDbLock()) {
            // 根据条件查询报警，合并处理
            List<AlarmModel> alarmModels = queryAlarmBySerialNum(strSql);
            LOGGER.info("alarmModels is {}", alarmModels);

            List<AlarmModel> clearAlarmList = new ArrayList<AlarmModel>();

            // The time is taken once so the UPDATE and every inserted clear record carry the
            // identical seconds value.
            String strTime = getClearTime();

            if (null == alarmModels) {
                LOGGER.error("[fms] cleanAlarmListOperDb alarmModels is null.");
                return 1;
            }

            for (AlarmModel alarmModel : alarmModels) {
                // 已清除的，不允许清除。
                if (-1 != alarmModel.getIClearType()) {
                    LOGGER.error("[fms] cleanAlarmListOperDb have alarm is already cleared. sn:{}, username:{}",
                            new Object[] {alarmModel.getISerialNo(), username});
                    continue;
                }

                AlarmModel clearModel = alarmModel.convertToClearModel(strTime, username);
                if (null == clearModel) {
                    LOGGER.error("[fms] cleanAlarmListOperDb convertToClearModel is null.");
                    return 1;
                }

                clearAlarmList.add(clearModel);
            }

            if (clearAlarmList.isEmpty()) {
                LOGGER.error("[fms] cleanAlarmListOperDb all alarms are already cleared. username:{}", username);
                return 3;
            }

            // One UPDATE covers all rows, so the clear type and user name are taken from the first
            // clear model and applied to every matched row.
            List<Object> paramList = new ArrayList<Object>();
            paramList.add(strTime);
            paramList.add(clearAlarmList.get(0).getIClearType());
            paramList.add(clearAlarmList.get(0).getSvClearAlarmUserName());

            // The caller's fragment becomes the UPDATE's WHERE clause; the trailing icleartype =
            // -1 keeps rows already cleared from being overwritten.
            UpdateOperator updateOperator = FmsUtil
                    .updateOperate("update tbl_fm_alarm_log set dtcleartime = ?, icleartype = ?, svclearalarmusername = ? " + strSql
                            + " and icleartype = -1;", paramList,
                            "SYSDATASOURCE_DEFAULT");

            if (null == updateOperator) {
                LOGGER.error("[fms] cleanAlarmListOperDb updateOperator is null. cleanModelListSize:{}, username:{}",
                        new Object[] {cleanModelListSize, username});
                return 1;
            }

            // All clear records are written in one batch after the UPDATE succeeds, then removed
            // from the active set and reported one by one.
            logTableOperator.insertBatch(clearAlarmList);
            FmsModule.getInstance().matchAndRemoveActiveAlarm(clearAlarmList);

            for (AlarmModel clearModel : clearAlarmList) {
                reportToSyslogServer(clearModel);
            }
        }

        LOGGER.info("[fms] AlarmCommandDaoImpl cleanAlarmListOperDb success leave. cleanModelListSize:{}, username:{}",
                new Object[] {cleanModelListSize, username});
        return 0;
    }

    /**
     * Current time in whole seconds as a string: epoch milliseconds divided by
     * AlarmConstant.CONST_INT_1000, with integer division dropping the remainder.
     */
    private String getClearTime() {
        long date = (new Date()).getTime();
        date /= (long) AlarmConstant.CONST_INT_1000.intValue();

        return Long.toString(date);
    }

    /**
     * Variant that clears a list the caller already holds instead of querying for it, and does so
     * without taking the access lock. strSql must still be the WHERE fragment that selects the
     * same rows for the UPDATE. One already-cleared alarm in the list aborts the whole call with 3
     * before anything is written.
     */
    @Override
    public int cleanAlarmListOperDb(String strSql, int cleanModelListSize, String username,
            List<AlarmModel> alarmModelList) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl cleanAlarmListOperDb enter.");

        if (null == strSql) {
            LOGGER.error("[fms] cleanAlarmListOperDb strSql is null.");
            return 1;
        }

        if (null == username) {
            LOGGER.error("[fms] cleanAlarmListOperDb username is null.");
            return 1;
        }

        if (0 >= cleanModelListSize || AlarmConstant.CONST_INT_1000.intValue() < cleanModelListSize) {
            LOGGER.error("[fms] cleanAlarmListOperDb cleanModelListSize is invalid. cleanModelListSize:"
                    + cleanModelListSize);
            return 1;
        }

        List<AlarmModel> clearAlarmList = new ArrayList<AlarmModel>();

        // Every clear model and the UPDATE share this one seconds value.
        String strTime = getCurrentCleanTime();

        for (AlarmModel alarmModel : alarmModelList) {
            // 已清除的，不允许清除。
            if (-1 != alarmModel.getIClearType()) {
                LOGGER.error("[fms] cleanAlarmListOperDb have alarm is already cleared. sn:{}, username:{}",
                        new Object[] {alarmModel.getISerialNo(), username});
                return 3;
            }

            AlarmModel clearModel = alarmModel.convertToClearModel(strTime, username);
            if (null == clearModel) {
                LOGGER.error("[fms] cleanAlarmListOperDb convertToClearModel is null.");
                return 1;
            }

            clearAlarmList.add(clearModel);
        }

        // As in the three-argument variant, the first clear model's clear type and user name apply
        // to every row the UPDATE touches.
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(strTime);
        paramList.add(clearAlarmList.get(0).getIClearType());
        paramList.add(clearAlarmList.get(0).getSvClearAlarmUserName());

        LOGGER.debug("str sql is {} paramList is {}", new Object[] {strSql, paramList});

        UpdateOperator updateOperator = FmsUtil
                .updateOperate("update tbl_fm_alarm_log set dtcleartime = ?, icleartype = ?, svclearalarmusername = ? " + strSql
                        + " and icleartype = -1;", paramList,
                        "SYSDATASOURCE_DEFAULT");

        if (null == updateOperator) {
            LOGGER.error("[fms] cleanAlarmListOperDb updateOperator is null. cleanModelListSize:{}, username:{}",
                    new Object[] {cleanModelListSize, username});
            return 1;
        }

        logTableOperator.insertBatch(clearAlarmList);

        FmsModule.getInstance().matchAndRemoveActiveAlarm(clearAlarmList);

        for (AlarmModel clearModel : clearAlarmList) {
            reportToSyslogServer(clearModel);
        }

        LOGGER.info("[fms] AlarmCommandDaoImpl cleanAlarmListOperDb success leave. cleanModelListSize:{}, username:{}",
                new Object[] {cleanModelListSize, username});
        return 0;
    }

    /**
     * Escapes LIKE wildcards using '$' as the escape character, to pair with "escape '$'" in
     * delMaskRule. '$' is doubled first; doing it last would double the '$' just added in front of
     * '%' and '_'. Example: "5%_$" becomes "5%_$$", then "5$%_$$", then "5$%$_$$".
     */
    private static String escapeLikeValue(String value) {
        if (null == value) {
            return null;
        }
        return value.replace("$", "$$").replace("%", "$%").replace("_", "$_");
    }

    /**
     * Same seconds-string computation as getClearTime.
     */
    private String getCurrentCleanTime() {
        long date = (new Date()).getTime();
        date /= (long) AlarmConstant.CONST_INT_1000.intValue();

        return Long.toString(date);
    }

    /**
     * 将告警信息上报Syslog server
     * @param alarmModel
     *          告警模型
     */
    private void reportToSyslogServer(AlarmModel alarmModel) {
        try {
            Collection col = UniversalPlugin.getInstance().getPluginObj().values();
            Iterator<IReportAlarmInfoPlugin> iter = col.iterator();
            while (iter.hasNext()) {
                IReportAlarmInfoPlugin item = iter.next();
                item.notitySyslogAlarmInfo(alarmModel);
            }
        } catch (Exception e) {
            LOGGER.error("[fms] reportToSyslogServer exception:{}.", e);
        }
    }

    /**
     * Two-argument form: delegates with an empty user name, which passes the null check in the
     * three-argument method.
     */
    @Override
    public int cleanAlarmOperDb(String strSql, int iSn) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl cleanAlarmOperDb enter.");

        String username = "";
        int optStatus = cleanAlarmOperDb(strSql, iSn, username);
        LOGGER.debug("[fms] AlarmCommandDaoImpl cleanAlarmOperDb leave.");
        return optStatus;
    }

    /**
     * Thin wrapper over the single-argument convertToClearModel, which, unlike the bulk paths, is
     * given no shared clear time.
     */
    private AlarmModel alarmToClearModel(AlarmModel alarmModel, String username) {
        return alarmModel.convertToClearModel(username);
    }

    /**
     * Runs one page of a caller-built alarm query and maps each row onto a new AlarmModel by
     * column name. Returns null for bad input, an empty result or a failure, otherwise the page
     * plus the record amount reported by the pagination framework.
     */
    @Override
    public AlarmQueryModel queryPageAlarm(int currentPageNum, int singlePageNum, String sqlStr, List<String> paramList) {
        LOGGER.debug("[fms] queryPageAlarm ernter.");

        if (FmsUtil.isEmpty(sqlStr) || null == paramList) {
            LOGGER.error("[fms] sqlStr or paramList is null.");
            return null;
        }
        if (0 >= currentPageNum || 0 >= singlePageNum) {
            LOGGER.debug("[fms] quertAlarm failed, pagenum or singlepagenum is wrong. the pagenum is "
                    + currentPageNum + "the singlepagenum is " + singlePageNum);
            return null;
        }

        List<AlarmModel> alarmList = new ArrayList<AlarmModel>();

        PageParameter pgm = new PageParameter();
        // The record amount is not cached between calls, so each call has the framework recompute
        // the total; pagingQueryLogTbl turns caching on instead.
        pgm.setCacheRecordAmountFlag(false);
        pgm.setDataSourceName("SYSDATASOURCE_DEFAULT");
        // 每页的数目
        pgm.setPageSize(singlePageNum);
        // 当前页码
        pgm.setPageNumber(currentPageNum);

        pgm.setUserSql(sqlStr);
        // Every parameter is bound as a String SqlParameter in list order, so the SQL must use
        // exactly as many placeholders as the list has entries.
        for (String param : paramList) {
            pgm.addParameter(new SqlParameter(param));
        }
        PageResult pgResult = null;

        try {
            pgResult = PaginationOperator.access(pgm);

            if (null == pgResult || 0 >= pgResult.getRecordAmount()) {
                StringBuilder sb = new StringBuilder();
                sb.append("[fms] get nothing from DB by parm: currentPageNum->");
                sb.append(currentPageNum);
                sb.append(" singlePageNum->");
                sb.append(singlePageNum);
                sb.append(" sqlStr->");
                sb.append(sqlStr);
                LOGGER.warn(sb.toString());
                return null;
            }
        } catch (Exception exception) {
            LOGGER.error("[fms] pagination operator exception. {}", exception);
            return null;
        }

        RsDataSet rs = new RsDataSet(pgResult.getSqlResultSet());
        // The loop runs rowCount times and advances the cursor after each fill; autoFillRow reads
        // the current row, so next() must follow it.
        for (int i = 0; i < rs.rowCount; i++) {
            AlarmModel alarmModel = new AlarmModel();
            rs.autoFillRow(alarmModel);

            alarmList.add(alarmModel);
            alarmModel = null;
            rs.next();
        }

        AlarmQueryModel alarmQueryModel = new AlarmQueryModel();
        alarmQueryModel.setAlarmList(alarmList);
        alarmQueryModel.setPageCounts(pgResult.getRecordAmount());

        LOGGER.debug("[fms] queryPageAlarm leave.");
        return alarmQueryModel;
    }

    /**
     * Runs a caller-built parameterised query and returns the raw rows as column-to-value maps,
     * with keys lowercased on the upper-case database branch.
     */
    @Override
    public List<Map<String, Object>> queryLstAlarm(String strSql, List<Object> param) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstAlarm enter.");

        if (null == strSql || strSql.isEmpty() || null == param) {
            return null;
        }

        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate(strSql, param,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] query queryLstAlarm exception.", exception);
            return null;
        }

        if (null == query) {
            LOGGER.error("[fms] queryLstAlarm:query is null!");
            return null;
        }

        // 转list
       List<Map<String, Object>> alarmList = query.getSqlResultSet();
       if ("GaussDB".equals(FmsUtil.getDBName())) {
           LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstAlarm leave.");
           return FmsUtil.parseMapKeyToLower(alarmList);
       }

       LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstAlarm leave.");
       return alarmList;
    }

    /**
     * Pages through a log query and rebuilds each row as a map with a fixed set of sixteen keys,
     * so the SQL must produce columns labelled type, id, level, sequence, time and so on; a column
     * it lacks is read through getFieldValue like any other.
     */
    @Override
    public List<Map<String, Object>> pagingQueryLogTbl(
            String strSql,
            int pageIndx,
            int pageCount,
            List<Object> paramList) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl pagingQueryLogTbl enter. strSql:{}, paramList:{}",
                new Object[] {strSql, paramList});

        PageParameter pgm = new PageParameter();
        pgm.setCacheRecordAmountFlag(true);
        pgm.setDataSourceName("SYSDATASOURCE_DEFAULT");
        // 每页的数目
        pgm.setPageSize(pageCount);
        // 当前页码
        pgm.setPageNumber(pageIndx);

        pgm.setUserSql(strSql);

        // A parameter whose text contains "time" is bound as BIGINT after the marker is removed,
        // e.g. "time42" is bound as 42; any other value is bound as itself. Note that a value
        // merely containing "time" anywhere is treated the same way.
        if (!paramList.isEmpty()) {
            for (Object param : paramList) {
                if (param.toString().contains(KEY_ALARM_TIME)) {
                    pgm.addParameter(new SqlParameter(Types.BIGINT, param.toString().replace(KEY_ALARM_TIME, "")));
                } else {
                    pgm.addParameter(new SqlParameter(param));
                }
            }
        }

        PageResult pgResult = null;

        try {
            // 执行query操作
            pgResult = PaginationOperator.access(pgm);
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] pagingQueryLogTbl DBOperatorException.", e);
            return null;
        } catch (Exception exception) {
            LOGGER.error("[fms] pagingQueryLogTbl exception.", exception);
            return null;
        }

        List<Map<String, Object>> lstAlarmLogList = new ArrayList<Map<String, Object>>();

        RsDataSet rs = new RsDataSet(pgResult.getSqlResultSet());
        for (int i = 0; i < rs.rowCount; i++) {
            Map<String, Object> alarmModel = new HashMap<String, Object>();
            alarmModel.put("type", rs.getFieldValue("type"));
            alarmModel.put("id", rs.getFieldValue("id"));
            alarmModel.put("level", rs.getFieldValue("level"));
            alarmModel.put("sequence", rs.getFieldValue("sequence"));
            alarmModel.put("time", rs.getFieldValue("time"));
            alarmModel.put("cleartime", rs.getFieldValue("cleartime"));
            alarmModel.put("recoverytime", rs.getFieldValue("recoverytime"));
            alarmModel.put("clearusername", rs.getFieldValue("clearusername"));
            alarmModel.put("parameter", rs.getFieldValue("parameter"));
            alarmModel.put("totalcount", rs.getFieldValue("totalcount"));
            alarmModel.put("moc", rs.getFieldValue("moc"));
            alarmModel.put("sourceid", rs.getFieldValue("sourceid"));
            alarmModel.put("autoclear", rs.getFieldValue("autoclear"));
            alarmModel.put("cleartype", rs.getFieldValue("cleartype"));
            alarmModel.put("location", rs.getFieldValue("location"));
            alarmModel.put("alarmname", rs.getFieldValue("alarmname"));

            lstAlarmLogList.add(alarmModel);
            alarmModel = null;
            rs.next();
        }
        // The dataset is cleared once its values have been copied into the new maps.
        rs.clearAll();

        LOGGER.debug("[fms] AlarmCommandDaoImpl pagingQueryLogTbl leave.");

        return lstAlarmLogList;
    }

    /**
     * Lists the mask rules as keys formed by plain concatenation of alarm id, service name and
     * source, e.g. "A1" + "HOST" + "node" gives "A1HOSTnode"; a null field appears as the text
     * "null".
     */
    @Override
    public List<String> queryLstMaskRule() {
        LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstMaskRule enter.");

        List<String> maskRuleIdList = new ArrayList<String>();

        // 查询告警屏蔽规则
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("SELECT * FROM TBL_FM_MASK_RULE", null,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] queryLstMaskRule query oper exception.", exception);
            return null;
        }
        if (null == query) {
            LOGGER.error("[fms] queryLstMaskRule:lstMaskRule is null!");
            return null;
        }

        // 获取查询结果
        List<AlarmMaskRule> maskRuleList = query.getResultList(AlarmMaskRule.class);
        if (null == maskRuleList) {
            LOGGER.error("[fms]: queryLstMaskRule:getMaskRuleList failed!");
            return null;
        }

        for (AlarmMaskRule maskRuleModel : maskRuleList) {
            maskRuleIdList.add(maskRuleModel.getAlamid() + maskRuleModel.getServicename() + maskRuleModel.getSource());
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstMaskRule leave. maskRuleIdList is : {}", maskRuleIdList);

        return maskRuleIdList;
    }

    /**
     * Removes one mask rule and then makes matching uncleared alarms visible again. Returns 5 for
     * an empty alarm id, 6 when a statement yields no operator, and 0 otherwise, including when
     * the alarm id is unknown to AlarmStaticDataManager and no alarm rows are touched.
     */
    @Override
    public int delMaskRule(String strExtAlarmId, String serviceName, String source) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl delMaskRule enter");

        if (null == strExtAlarmId || strExtAlarmId.isEmpty()) {
            LOGGER.debug("[fms] delMaskRule alarmId is null or empty.");
            return 5;
        }

        UpdateOperator updateOperator = null;

        List<Object> delParmslist = new ArrayList<Object>();
        delParmslist.add(strExtAlarmId);
        delParmslist.add(serviceName);
        delParmslist.add(source);
        updateOperator = FmsUtil.updateOperate("delete from tbl_fm_mask_rule where alamid = ? and servicename = ? and source = ?",
                delParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] delMaskRule delete mask rule failed.");
            return 6;
        }

        // 1、查询屏蔽规则对应的报警是否存在
        List<String> extAlarmIdLst = AlarmStaticDataManager.getInstance().getExtAlarmIdLst();
        if (!extAlarmIdLst.contains(strExtAlarmId)) {
            // 此告警不需恢复
            LOGGER.error("[fms] delMaskRule strExtAlarmId is not exists in extAlarmIdLst.");
            return 0;
        }
        // The external alarm id is mapped to the internal svalarmid that the alarm tables store.
        String strAlarmId = AlarmStaticDataManager.getInstance().getAlarmId(strExtAlarmId);
        if (null == strAlarmId) {
            LOGGER.error("[fms] delMaskRule strAlarmId is null.");
            return 0;
        }

        // 2、修改idisplay字段
        long alarmOccureTime = (System.currentTimeMillis() / 1000) + 1;
        List<Object> updteParmslist = new ArrayList<Object>();
        updteParmslist.add(alarmOccureTime);
        updteParmslist.add(strAlarmId);

        String updateActiveStrSql = "update tbl_fm_alarm_active set idisplay = -1, dtoccurtime = ? where svalarmid = ? and icleartype = -1";
        String updateLogStrSql = "update tbl_fm_alarm_log set idisplay = -1, dtoccurtime = ? where svalarmid = ? and icleartype = -1";
        // For any service other than "HOST" the rows are also narrowed by svmoc, and serviceName
        // is appended as the third bound value so the parameter order matches the placeholders.
        if (!serviceName.equals("HOST")) {
            updateActiveStrSql = "update tbl_fm_alarm_active set idisplay = -1, dtoccurtime = ? where svalarmid = ? and icleartype = -1 and svmoc = ?";
            updateLogStrSql = "update tbl_fm_alarm_log set idisplay = -1, dtoccurtime = ? where svalarmid = ? and icleartype = -1 and svmoc = ?";
            updteParmslist.add(serviceName);
        }

        // 位置条件通过参数绑定
        String locationCondition = " and svlocationinfo ilike ? escape '$'";

        StringBuilder activeStrSql = new StringBuilder();
        activeStrSql.append(updateActiveStrSql).append(locationCondition);

        updateActiveStrSql = activeStrSql.toString();

        StringBuilder logStrSql = new StringBuilder();
        logStrSql.append(updateLogStrSql).append(locationCondition);
        updateLogStrSql = logStrSql.toString();

        // The location pattern is always bound last, e.g. source "a_b" becomes "%#a$_b#%",
        // matching "#a_b#" anywhere in svlocationinfo.
        updteParmslist.add("%#" + escapeLikeValue(source) + "#%");

        // The same parameter list serves both updates because the active-table and log-table
        // statements have identical placeholders.
        updateOperator = FmsUtil.updateOperate(
                updateActiveStrSql, updteParmslist, "SYSDATASOURCE_DEFAULT");

        if (null == updateOperator) {
            LOGGER.error("[fms] delMaskRule update active idisplay failed.");
            return 6;
        }

        updateOperator = FmsUtil.updateOperate(
                updateLogStrSql, updteParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] delMaskRule update log idisplay failed.");
            return 6;
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl delMaskRule leave.");
        return 0;
    }

    /**
     * Reads the saving-condition rows with columns aliased to enable, passwd and status, the same
     * keys updateSavingCondForOn reads from its input map; keys are lowercased on the upper-case
     * database branch so the aliases match either way.
     */
    @Override
    public List<Map<String, Object>> lstSavingCondition() {
        LOGGER.debug("[fms] AlarmCommandDaoImpl lstSavingCondition enter.");
        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate("select flag as enable, ip, path, ftpusername, password as passwd, reserved1 as status from tbl_fm_saving_condition",
                    null, "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] lstSavingCondition query oper exception.", exception);
            return null;
        }

        if (null == query) {
            LOGGER.error("[fms] queryLstSavingCondition:lstSavingCondition is null!");
            return null;
        }
        List<Map<String, Object>> savingCondList = query.getSqlResultSet();
        if (null == savingCondList) {
            LOGGER.error("[fms] queryLstSavingCondition:getSavingConditionList failed!");
            return null;
        }

        if ("GaussDB".equals(FmsUtil.getDBName())) {
            LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstSavingCondition leave.");
            return FmsUtil.parseMapKeyToLower(savingCondList);
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstSavingCondition leave.");
        return savingCondList;
    }

    /**
     * Stores the saving condition from a map keyed enable, ip, path, ftpusername and passwd. With
     * no existing row it inserts one; otherwise the UPDATE has no WHERE clause and rewrites every
     * row.
     */
    @Override
    public boolean updateSavingCondForOn(Map<String, String> saveConditionMap) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl updateSavingCondition enter.");

        // 0 检查输入
        if (FmsUtil.isEmpty(saveConditionMap)) {
            LOGGER.error("[fms] saveConditionMap is null or empty.");
            return false;
        }

        // 1 查询数据库
        List<Map<String, Object>> savingCondlist = lstSavingCondition();
        if (null == savingCondlist) {
            // 错误已在lstSavingCondition中记录
            return false;
        }

        // 2 增加或更新数据库
        UpdateOperator update = new UpdateOperator();
        update.setDataSourceName("SYSDATASOURCE_DEFAULT");

        if (0 == savingCondlist.size()) {
            update.setSql("insert into tbl_fm_saving_condition(flag, ip, path, ftpusername, password) values (?, ?, ?, ?, ?)");
        } else {
            update.setSql("update tbl_fm_saving_condition set flag = ?, ip = ?, path = ?, ftpusername = ?, password = ?");
        }

        try {
            update.addParameter(saveConditionMap.get("enable"));
            update.addParameter(saveConditionMap.get("ip"));
            update.addParameter(saveConditionMap.get("path"));
            update.addParameter(saveConditionMap.get("ftpusername"));

            DecEncManager decEnc = new DecEncManager();

            // The password is encrypted with DecEncManager before binding, so the table holds the
            // encrypted form.
            update.addParameter(decEnc.encrypt(saveConditionMap.get("passwd")));

            update.access();
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] updateSavingCondition fail", e);
            return false;
        } catch (Exception ex) {
            LOGGER.error("[fms] updateSavingCondition Exception:", ex);
            return false;
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl updateSavingCondition leave.");
        return true;
    }

    /**
     * Switches the saving flag only; when no row exists yet it inserts one with empty strings for
     * ip, path, user name and password so the INSERT matches its five placeholders.
     */
    @Override
    public boolean updateSavingCondForOff(String strEnable) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl updateSavingCondition enter. strEnable:{}", strEnable);

        // 0 检查输入
        if (FmsUtil.isEmpty(strEnable)) {
            LOGGER.error("[fms] strEnable is null or empty.");
            return false;
        }

        // 1 查询数据库
        List<Map<String, Object>> savingCondlist = lstSavingCondition();
        if (null == savingCondlist) {
            // 错误已在lstSavingCondition中记录
            return false;
        }

        // 2 增加或更新数据库
        UpdateOperator update = new UpdateOperator();
        update.setDataSourceName("SYSDATASOURCE_DEFAULT");
        if (savingCondlist.isEmpty()) {
            update.setSql("insert into tbl_fm_saving_condition(flag, ip, path, ftpusername, password) values (?, ?, ?, ?, ?)");
            update.addParameter(strEnable);
            update.addParameter("");
            update.addParameter("");
            update.addParameter("");
            update.addParameter("");
        } else {
            // Without a WHERE clause this sets the flag on every row, leaving the other columns as
            // they are.
            update.setSql("update tbl_fm_saving_condition set flag = ?");
            update.addParameter(strEnable);
        }

        try {
            update.access();
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] updateSavingCondition fail", e);
            return false;
        } catch (Exception ex) {
            LOGGER.error("[fms] updateSavingCondition Exception:", ex);
            return false;
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl updateSavingCondition leave.");
        return true;
    }

    /**
     * Runs a caller-built aggregate query with no bound parameters and returns its rows,
     * lowercasing keys on the upper-case database branch.
     */
    @Override
    public List<Map<String, Object>> queryCountByLevel(String strSql) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl queryCountByLevel enter.");

        if (null == strSql || strSql.isEmpty()) {
            return null;
        }

        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate(strSql, null,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] query queryCountByLevel exception.", exception);
            return null;
        }

        if (null == query) {
            LOGGER.error("[fms] queryCountByLevel:query is null!");
            return null;
        }

        // 转list
        List<Map<String, Object>> levelList = query.getSqlResultSet();
        if (null == levelList) {
            LOGGER.error("[fms]: queryCountByLevel:alarmList failed!");

            return null;
        }

        if ("GaussDB".equals(FmsUtil.getDBName())) {
            LOGGER.debug("[fms] AlarmCommandDaoImpl queryCountByLevel leave. levelList is : {}", levelList);
            return FmsUtil.parseMapKeyToLower(levelList);
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl queryCountByLevel leave.");
        return levelList;
    }

    /**
     * Returns every log row for one alarm id and resource DN, newest occurrence first, or null
     * when either argument is empty, nothing matches or the query fails.
     */
    @Override
    public List<AlarmModel> queryAlarmInfo(String strAlarmID, String strResourceID) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl queryAlarmInfo enter.");
        if (FmsUtil.isEmpty(strAlarmID) || FmsUtil.isEmpty(strResourceID)) {
        	LOGGER.error("[fms] param is invalid, strAlarmID:{}; strResourceID:{}",
        	        new Object[] {strAlarmID, strResourceID});
            return null;
        }

        List<AlarmModel> alarmList = null;
        try {
        	alarmList = logTableOperator.selectByWhereCondition("where svAlarmId = ? and svDn = ? order by dtOccurTime desc;",
        			new Object[] {strAlarmID, strResourceID});
        } catch (DBOperatorException e) {
        	LOGGER.error("[fms] queryAlarmInfo occur DBOperatorException.", e);
            return null;
        } catch (Exception e) {
        	LOGGER.error("[fms] queryAlarmInfo occur Exception.", e);
            return null;
        }

        if (null == alarmList || alarmList.isEmpty()) {
            LOGGER.info("[fms] queryAlarmInfo queryAlarmInfo is null.");
            return null;
        }

        LOGGER.debug("[fms] AlarmCommandDaoImpl queryAlarmInfo leave.");
        return alarmList;
    }

    /**
     * Inserts one mask-rule row; only the alarm id is validated, so serviceName and source are
     * bound even when null.
     */
    @Override
    public boolean addMaskRule(String strAlarmId, String serviceName, String source) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl addMaskRule enter.");
        // 检查输入
        if (StringUtils.isBlank(strAlarmId)) {
            LOGGER.error("[fms] addMaskRule strAlarmId is null.");
            return false;
        }

        List<Object> paramList = new ArrayList<Object>();
        paramList.add(strAlarmId);
        paramList.add(serviceName);
        paramList.add(source);

        try {
            FmsUtil.updateOperate("insert into tbl_fm_mask_rule (alamid, servicename, source) values (?, ?, ?)",
                    paramList, "SYSDATASOURCE_DEFAULT");
            return true;
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] addMaskRule AlarmDB fail.", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] Exception:", e);
            return false;
        }
    }

    /**
     * Same flow as queryLstAlarm for event queries, but also logs the SQL and parameters at info
     * level.
     */
    @Override
    public List<Map<String, Object>> queryLstEvent(String strSql, List<Object> param) {
        LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstEvent enter.");

        if (null == strSql || strSql.isEmpty() || null == param) {
            LOGGER.error("[fms] AlarmCommandDaoImpl strSql or param is null. strSql:{}, param:{}",
                    new Object[] {strSql, param});
            return null;
        }

        LOGGER.info("[fms] AlarmCommandDaoImpl strSql:{}, param:{}", new Object[] {strSql, param});

        QueryOperator query = null;
        try {
            query = FmsUtil.queryOperate(strSql, param,
                    "SYSDATASOURCE_DEFAULT");
        } catch (Exception exception) {
            LOGGER.error("[fms] query queryLstEvent exception.", exception);
            return null;
        }

        if (null == query) {
            LOGGER.error("[fms] queryLstEvent:query is null!");
            return null;
        }

        // 转list
       List<Map<String, Object>> eventList = query.getSqlResultSet();
       if ("GaussDB".equals(FmsUtil.getDBName())) {
           LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstEvent leave.");
           return FmsUtil.parseMapKeyToLower(eventList);
       }

       LOGGER.debug("[fms] AlarmCommandDaoImpl queryLstEvent leave.");
       return eventList;
    }

    /**
     * Adds one subscription row; both id and url must be non-blank. True means the insert ran
     * without an exception.
     */
    @Override
    public boolean insertSubcribeInfo(String id, String url) {
    	LOGGER.debug("[fms] AlarmCommandDaoImpl insertSubcribeInfo enter.");

		if (StringUtils.isBlank(id)) {
			LOGGER.error("[fms] insertSubcribeInfo id is null.");
			return false;
		}

		if (StringUtils.isBlank(url)) {
			LOGGER.error("[fms] insertSubcribeInfo url is null.");
			return false;
		}

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(id);
		paramList.add(url);

		try {
			FmsUtil.updateOperate("insert into tbl_fm_alarm_subscribe (id, url) values (?,?)",
					paramList, "SYSDATASOURCE_DEFAULT");
			return true;
		} catch (DBOperatorException e) {
			LOGGER.error("[fms] insertSubcribeInfo AlarmDB fail", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("[fms] Exception:", e);
			return false;
		}
    }

    /**
     * Deletes a subscription by id and returns 0 when at least one row was removed, 12 when none
     * matched, 5 for a blank id and 6 on failure. A null operator from updateOperate ends in the
     * generic catch, which also yields 6.
     */
    @Override
    public int deleteSubcribeInfo(String id) {
    	LOGGER.debug("[fms] AlarmCommandDaoImpl deleteSubcribeInfo enter.");

		if (StringUtils.isBlank(id)) {
			LOGGER.error("[fms] deleteSubcribeInfo id is null.");
			return 5;
		}

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(id);

		try {
			int counts = FmsUtil.updateOperate(
					"delete from tbl_fm_alarm_subscribe where id= ?", paramList,
					"SYSDATASOURCE_DEFAULT")
					.getEffectCounts();

			if (counts != 0) {
				return 0;
			} else {
				return 12;
			}

		} catch (DBOperatorException e) {
			LOGGER.error("[fms] deleteSubcribeInfo AlarmDB fail", e);
			return 6;
		} catch (Exception e) {
			LOGGER.error("[fms] Exception:", e);
			return 6;
		}
    }

    /**
     * Lists all subscriptions as id/url maps, lowercasing keys on the upper-case database branch.
     */
    @Override
	public List<Map<String, Object>> querySubcribeInfoList() {
    	LOGGER.debug("[fms] AlarmCommandDaoImpl querySubcribeInfoList enter.");

		QueryOperator query = null;
		try {
			query = FmsUtil.queryOperate(
					"select id, url from tbl_fm_alarm_subscribe", null,
					"SYSDATASOURCE_DEFAULT");
		} catch (Exception exception) {
			LOGGER.error("[fms] query querySubcribeInfoList exception.",
					exception);
			return null;
		}

		if (null == query) {
			LOGGER.error("[fms] querySubcribeInfoList result is null!");
			return null;
		}

		List<Map<String, Object>> subcribeInfoList = query.getSqlResultSet();

		if ("GaussDB".equals(FmsUtil.getDBName())) {
			return FmsUtil.parseMapKeyToLower(subcribeInfoList);
		}

		LOGGER.debug("[fms] AlarmCommandDaoImpl querySubcribeInfoList leave.");
		return subcribeInfoList;
	}

    /**
     * Deletes event-log and alarm-log rows for a service within a cluster. "ALL_SERVICE" binds "%"
     * so every service matches; any other name binds "%name%". The cluster binds "%#id#%", e.g.
     * cluster c1 gives "%#c1#%".
     */
    @Override
    public boolean delAlarmService(String serviceName, String clusterId) {
        if (StringUtils.isEmpty(clusterId) || StringUtils.isEmpty(serviceName))
        {
            LOGGER.info("[fms] delAlarm clusterId or serviceName is null or empty.");
            return false;
        }

        UpdateOperator updateOperator = null;

        List<Object> delParmslist = new ArrayList<Object>();
        if (serviceName.equals("ALL_SERVICE")) {
            delParmslist.add("%");
        } else {
            delParmslist.add("%" + serviceName + "%");
        }
        delParmslist.add("%#" + clusterId + "#%");

        LOGGER.info("[fms] Enter delAlarmService :{},{}.",
                new Object[] {"delete from tbl_fm_event_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist});
        // Event rows are matched with both patterns against svlocationinfo; the alarm-log delete
        // below matches the service pattern against svmoc instead.
        updateOperator = FmsUtil.updateOperate("delete from tbl_fm_event_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] Execute SQL_DELETE_FM_EVENT failed.");
            return false;
        }
        LOGGER.info("[fms]  Enter delAlarmService:{},{}.",
                new Object[] {"delete from tbl_fm_alarm_log where SVMOC like ? AND SVLOCATIONINFO like ?",
                delParmslist});
        // Reuses the same two bound values; if the event delete fails, the alarm-log delete is not
        // attempted.
        updateOperator = FmsUtil.updateOperate("delete from tbl_fm_alarm_log where SVMOC like ? AND SVLOCATIONINFO like ?",
                delParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] Execute SQL_DELETE_FM_ALARM_LOG failed.");
            return false;
        }

        return true;
    }

    /**
     * Like delAlarmService but for a role or host name: both event and alarm-log deletes match
     * "%name%" and "%#cluster#%" against svlocationinfo.
     */
    @Override
    public boolean delAlarmRoleOrHost(String resourceName, String clusterId) {
        if (StringUtils.isEmpty(resourceName)
                || StringUtils.isEmpty(clusterId)) {
            LOGGER.info("[fms] delAlarm clusterId is null or empty.");
            return false;
        }
        UpdateOperator updateOperator = null;

        List<Object> delParmslist = new ArrayList<Object>();
        delParmslist.add("%" + resourceName + "%");
        delParmslist.add("%#" + clusterId + "#%");
        LOGGER.info("[fms]  Enter delAlarmRoleOrHost:{},{}.",
                new Object[] {"delete from tbl_fm_event_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist});
        updateOperator = FmsUtil.updateOperate("delete from tbl_fm_event_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] Execute SQL_DELETE_FM_EVENT_ROLE failed.");
            return false;
        }
        LOGGER.info("[fms] Enter delAlarmRoleOrHost:{},{}.",
                new Object[] {"delete from tbl_fm_alarm_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist});
        updateOperator = FmsUtil.updateOperate("delete from tbl_fm_alarm_log where SVLOCATIONINFO like ? AND SVLOCATIONINFO like ?",
                delParmslist, "SYSDATASOURCE_DEFAULT");
        if (null == updateOperator) {
            LOGGER.error("[fms] Execute SQL_DELETE_FM_ALARM_LOG_ROLE failed.");
            return false;
        }

        return true;
    }

    /**
     * strSql must be a fragment beginning with a WHERE clause, since " and icleartype = -1" is
     * appended and the result follows "select * from tbl_fm_alarm_log". Only uncleared rows can be
     * returned. Any exception, including one from a null query operator, gives null.
     */
    @Override
    public List<AlarmModel> queryAlarmBySerialNum(String strSql) {
        List<AlarmModel> alarmList = null;
        strSql += " and icleartype = -1";
        String querySql ="select * from tbl_fm_alarm_log " + strSql;
        LOGGER.info("query sql is {}",querySql);
		QueryOperator query = null; 
		try {
			query = FmsUtil.queryOperate(querySql, null, "SYSDATASOURCE_DEFAULT");
			alarmList = query.getResultList(AlarmModel.class);		
		} catch (DBOperatorException e) {
	    	LOGGER.error("[fms] queryAlarmInfo occur DBOperatorException.", e);
	        return null;
	    } catch (Exception e) {
	    	LOGGER.error("[fms] queryAlarmInfo occur Exception.", e);
	        return null;
	    }
		LOGGER.info("Clean fms alarmList is {}" , alarmList);
        return alarmList;
    }

    /**
     * Builds one AlarmLevelModel per row from the moc and four level columns, all converted with
     * toString(); a null in any of them throws and the generic catch makes the method return null.
     */
    @Override
    public List<AlarmLevelModel> queryAllMocLevelList(String strSql) {
        List<AlarmLevelModel> allLevelModelList = new ArrayList<AlarmLevelModel>();
        QueryOperator query = null; 

        try {
            query = FmsUtil.queryOperate(strSql, null, "SYSDATASOURCE_DEFAULT");
            RsDataSet rs = new RsDataSet(query.getSqlResultSet());
            for (int i = 0; i < rs.rowCount; i++) {
                AlarmLevelModel alarmLevelModel = new AlarmLevelModel();
                alarmLevelModel.setMoc(rs.getFieldValue("moc").toString());
                alarmLevelModel.setIalarmlevel1(rs.getFieldValue("ialarmlevel1").toString());
                alarmLevelModel.setIalarmlevel2(rs.getFieldValue("ialarmlevel2").toString());
                alarmLevelModel.setIalarmlevel3(rs.getFieldValue("ialarmlevel3").toString());
                alarmLevelModel.setIalarmlevel4(rs.getFieldValue("ialarmlevel4").toString());

                allLevelModelList.add(alarmLevelModel);

                alarmLevelModel = null;

                rs.next();
            }

        } catch (DBOperatorException e) {
            LOGGER.error("[fms] queryAlarmLevelInfo occur DBOperatorException.", e);
            return null;
        } catch (Exception e) {
            LOGGER.error("[fms] queryAlarmLevelInfo occur Exception.", e);
            return null;
        }

        return allLevelModelList;
    }

    /**
     * Pages a caller-built sort-view query with no bound parameters and wraps the converted rows
     * with the record amount; null for bad input, an empty result or a failure.
     */
    @Override
    public AlarmSortViewQueryModel queryPageAlarmSortView(int currentPageNum, int singlePageNum, String sqlStr) {
        LOGGER.debug("[fms] queryPageAlarmSort enter.");

        if (FmsUtil.isEmpty(sqlStr)) {
            LOGGER.error("[fms] sqlStr is null.");
            return null;
        }

        if (0 >= currentPageNum || 0 >= singlePageNum) {
            LOGGER.debug(
                    "[fms] queryPageAlarmSort failed, pageNum or singlePageNum is wrong. the pageNum is {}, the singlePageNum is {}",
                    new Object[] {currentPageNum, singlePageNum});
            return null;
        }

        // 设置分页查询参数
        PageParameter pgm = setPageParameter(currentPageNum, singlePageNum, sqlStr);
        PageResult pgResult = null;

        try {
            pgResult = PaginationOperator.access(pgm);
            if (null == pgResult || 0 >= pgResult.getRecordAmount()) {
                LOGGER.warn(
                        "[fms] get nothing from DB by param. currentPageNum: {}, singlePageNum: {}, sqlStr: {} ",
                        new Object[] {currentPageNum, singlePageNum, sqlStr});
                return null;
            }
        } catch (Exception exception) {
            LOGGER.error("[fms] pagination operator exception. {}", exception);
            return null;
        }
        LOGGER.debug("[fms] pageCount={}", pgResult.getRecordAmount());
        List<AlarmSortViewModel> alarmSortViews = AlarmSortViewModel.convertAlarmSortViewModels(pgResult.getSqlResultSet());

        AlarmSortViewQueryModel alarmQueryModel = new AlarmSortViewQueryModel();
        alarmQueryModel.setAlarmSortViewModels(alarmSortViews);
        alarmQueryModel.setPageCount(pgResult.getRecordAmount());

        LOGGER.debug("[fms] queryPageAlarmSort leave.");
        return alarmQueryModel;
    }

    /**
     * Same paging flow as queryPageAlarmSortView, but returns only the converted rows without the
     * record amount.
     */
    @Override
    public List<AlarmsAndEventsModel> queryAlarmsAndEvents(int currentPageNum, int singlePageNum,
            String sqlStr) {
        LOGGER.debug("[fms] queryAlarmsAndEvents enter.");

        if (FmsUtil.isEmpty(sqlStr)) {
            LOGGER.error("[fms] sqlStr is null.");
            return null;
        }

        if (0 >= currentPageNum || 0 >= singlePageNum) {
            LOGGER.debug(
                    "[fms] queryAlarmsAndEvents failed, pageNum or singlePageNum is wrong. the pageNum is {}, the singlePageNum is {}",
                    new Object[] {currentPageNum, singlePageNum});
            return null;
        }

        // 设置分页查询参数
        PageParameter pgm = setPageParameter(currentPageNum, singlePageNum, sqlStr);

        PageResult pgResult = null;
        try {
            pgResult = PaginationOperator.access(pgm);
            if (null == pgResult || 0 >= pgResult.getRecordAmount()) {
                LOGGER.warn(
                        "[fms] get nothing from DB by param. currentPageNum: {}, singlePageNum: {}, sqlStr: {} ",
                        new Object[] {currentPageNum, singlePageNum, sqlStr});
                return null;
            }
        } catch (Exception exception) {
            LOGGER.error("[fms] pagination operator exception. {}", exception);
            return null;
        }
        LOGGER.debug("[fms] pageCount={}", pgResult.getRecordAmount());
        List<AlarmsAndEventsModel> models = AlarmsAndEventsModel.convertAlarmSortViewModels(pgResult.getSqlResultSet());

        LOGGER.debug("[fms] queryAlarmsAndEvents leave.");
        return models;
    }

    /**
     * Shared PageParameter setup for the three unparameterised paged queries: default data source,
     * record-amount caching off, caller's page size and page number.
     */
    private PageParameter setPageParameter(int currentPageNum, int singlePageNum, String sqlStr) {
        PageParameter pgm = new PageParameter();
        pgm.setCacheRecordAmountFlag(false);
        pgm.setDataSourceName("SYSDATASOURCE_DEFAULT");
        // 每页的数目
        pgm.setPageSize(singlePageNum);
        // 当前页码
        pgm.setPageNumber(currentPageNum);
        pgm.setUserSql(sqlStr);

        return pgm;
    }

    /**
     * Stores a comma-joined value list in one column of the maintenance-mode table, e.g.
     * ["a","b","c"] becomes "a,b,c" and an empty list becomes "". The UPDATE has no WHERE clause,
     * so every row gets the value.
     */
    @Override
    public boolean persistMaintenanceMode(String type, List<String> valueList) {
        LOGGER.debug(" Enter persistMaintenanceMode, type is {}, valueList is {}", new Object[] {type, valueList});
        // 构造sql and parameter，值通过参数绑定
        try {
            // The column name cannot be a bound parameter, so type is formatted into the SQL and
            // must first match a plain identifier pattern; the joined value itself is bound.
            if (null == type || !type.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                LOGGER.error("[fms] persistMaintenanceMode type is invalid.");
                return false;
            }
            boolean flag = true;
            StringBuffer sb = new StringBuffer();
                if (!valueList.isEmpty()) {
                    for (String value:valueList) {
                        // flag marks the first element so the comma is only placed between values,
                        // never before the first.
                        if (flag) {
                            sb.append(value);
                            flag = (false);
                        } else {
                            sb.append(",").append(value);
                        }
                    }
                }
            String sql = String.format(Locale.ENGLISH,"UPDATE TAB_ALARM_MAINTENANCE_MODE SET %s = ?;", type);
            LOGGER.debug("The sql of persistMaintenanceMode is {}", sql);
            List<Object> paramList = new ArrayList<Object>();
            paramList.add(sb.toString());
            FmsUtil.updateOperate(sql, paramList ,
                    "SYSDATASOURCE_DEFAULT");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] persistMaintenanceMode occur DBOperatorException.", e);
            return false;
        } catch (Exception e) {
            LOGGER.error("[fms] persistMaintenanceMode occur Exception.", e);
            return false;
        }

        return true;
    }

    /**
     * Pages a caller-built statistics query; unlike the other paged queries it returns an empty
     * list, not null, for bad input, an empty result or a failure.
     */
    @Override
    public List<Map<String, Object>> queryAlarmStat(int currentPageNum, int singlePageNum, String sqlStr) {
        LOGGER.debug("[fms] queryAlarmStat enter.");

        List<Map<String, Object>> alarmStat = new ArrayList<Map<String, Object>>();
        if (FmsUtil.isEmpty(sqlStr)) {
            LOGGER.error("[fms] sqlStr is null.");
            return alarmStat;
        }

        if (0 >= currentPageNum || 0 >= singlePageNum) {
            LOGGER.debug(
                "[fms] queryAlarmStat failed, pageNum or singlePageNum is wrong. the pageNum is {}, the singlePageNum is {}",
                new Object[] {currentPageNum, singlePageNum});
            return alarmStat;
        }

        // 设置分页查询参数
        PageParameter pgm = setPageParameter(currentPageNum, singlePageNum, sqlStr);

        PageResult pgResult = null;
        try {
            pgResult = PaginationOperator.access(pgm);
            if (null == pgResult || 0 >= pgResult.getRecordAmount()) {
                LOGGER.warn(
                        "[fms] get nothing from DB by param. currentPageNum: {}, singlePageNum: {}, sqlStr: {} ",
                        new Object[] {currentPageNum,
                        singlePageNum,
                        sqlStr});
                return alarmStat;
            }
        } catch (Exception exception) {
            LOGGER.error("[fms] pagination operator exception. {}", exception);
            return alarmStat;
        }

        // On success the raw page rows replace the empty default list.
        alarmStat = pgResult.getSqlResultSet();

        LOGGER.debug("[fms] queryAlarmStat leave.");
        return alarmStat;
    }
}
