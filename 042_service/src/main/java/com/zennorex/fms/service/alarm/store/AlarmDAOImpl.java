/*
 * Reads and writes alarm rows through the default data source: the active alarm table, the alarm
 * log table, the different-sources table, the alarm definition table and the maintenance mode
 * table. Single-row lookups and counts go through FmsUtil with hand-written SQL and ordered bind
 * parameters. Bulk inserts and whole-table selects go through three TableOperator fields built
 * once in the constructor. Lookups return null for null input, for no rows or when the query
 * cannot be built, and counts return -1 when the query call throws. batchStore is the one
 * synchronized, transactional write path: it inserts the update and clear lists into the log
 * table, then stamps clear time and type onto the log rows of the clear list.
 */
package com.zennorex.fms.service.alarm.store;

import com.huawei.omm.extern.fms.model.MaintenanceMode;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.struct.AlarmBatchStoreModel;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.wcc.framework.business.common.tst.ServiceMethodWithTransaction;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.RsDataSet;
import org.wcc.framework.persistence.access.operator.TableOperator;

/**
 * 
 * 告警DB持久化实现类
 * 
 */
public class AlarmDAOImpl implements IAlarmDAO {
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmDAOImpl.class);

    // 表操作对象
    private TableOperator<AlarmModel> activeTable = null;

    /**
     * Operator for the alarm log table, used by the batch inserts of batchStore and by
     * queryAllActiveAlarm.
     */
    private TableOperator<AlarmModel> logTable = null;

    /**
     * Operator for the different-sources table, used by queryDiffSourceAlarm and
     * insertDiffSourceAlarm; deleteDiffSourceAlarm uses raw SQL instead.
     */
    private TableOperator<AlarmModel> diffSourceAlarmTable = null;

    public AlarmDAOImpl() {
        // With GaussDB the table names are upper-cased, so " tbl_fm_alarm_active " becomes
        // "TBL_FM_ALARM_ACTIVE"; other databases get the trimmed lower-case name. Locale.US keeps
        // the case mapping independent of the default locale, which in some locales maps the
        // letter i differently.
        if ("GaussDB".equals(FmsUtil.getDBName())) {
            activeTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_active ".trim().toUpperCase(Locale.US), AlarmModel.class);
            logTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_log ".trim().toUpperCase(Locale.US), AlarmModel.class);
            diffSourceAlarmTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_different_sources ".trim().toUpperCase(Locale.US), AlarmModel.class);
        } else {
            activeTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT", " tbl_fm_alarm_active ".trim(),
                    AlarmModel.class);
            logTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT", " tbl_fm_alarm_log ".trim(),
                    AlarmModel.class);
            diffSourceAlarmTable = new TableOperator<AlarmModel>("SYSDATASOURCE_DEFAULT",
                    " tbl_fm_alarm_different_sources ".trim(), AlarmModel.class);
        }
    }

    /**
     * 查询自身数据源产生的任何一条未清除告警
     */
    @Override
    public AlarmModel querySelfActiveAlarm(AlarmModel alarm) {
        LOGGER.debug("[fms] AlarmDAOImpl: querySelfActiveAlarm, enter.");

        if (null == alarm) {
            LOGGER.error("[fms] AlarmDAOImpl: querySelfActiveAlarm alarm is null.");
            return null;
        }

        // getQueryAlarmParam must yield four values in placeholder order: alarm ID, location info,
        // MOC and DN. A different count or order binds the wrong columns.
        List<Object> params = alarm.getQueryAlarmParam();
        // ICLEARTYPE = -1 selects rows not yet cleared, and ordering by ISERIALNO makes the
        // returned row the match with the lowest serial number.
        String sql = "SELECT * FROM " + " tbl_fm_alarm_active "
                + "WHERE (SVALARMID = ? AND SVLOCATIONINFO = ? AND SVMOC = ? AND SVDN = ? AND ICLEARTYPE = -1) "
                + "ORDER BY ISERIALNO";

        QueryOperator query = FmsUtil.queryOperate(sql, params, "SYSDATASOURCE_DEFAULT");
        if (null == query) {
            LOGGER.error("[fms] querySelfActiveAlarm query is null.");
            return null;
        }

        List<AlarmModel> alarmModels = query.getResultList(AlarmModel.class);

        // No match is a normal outcome here, so it is logged only at debug level and the caller
        // gets null.
        if ((null == alarmModels) || alarmModels.isEmpty()) {
            LOGGER.debug("[fms] querySelfActiveAlarm alarmModels is null. alarmSequence:{}", alarm.getSvSequenceNo());
            return null;
        }

        LOGGER.debug("[fms] AlarmDAOImpl: querySelfActiveAlarm, leave.");
        return alarmModels.get(0);
    }

    /**
     * 查询来自其他数据源的未清除告警
     */
    @Override
    public AlarmModel queryThirdActiveAlarm(AlarmModel alarm) {
        LOGGER.debug("[fms] AlarmDAOImpl: queryThirdActiveAlarm, enter.");

        if (null == alarm) {
            LOGGER.error("[fms] queryThirdActiveAlarm alarm is null.");
            return null;
        }

        // Unlike querySelfActiveAlarm, only alarm ID and location info are bound, so an uncleared
        // row with any MOC or DN counts as a match.
        List<Object> params = new ArrayList<Object>();
        params.add(alarm.getSvAlarmId());
        params.add(alarm.getSvLocationInfo());

        // There is no ORDER BY, so when several rows match, the database decides which row get(0)
        // returns.
        String sql = "SELECT * FROM " + " tbl_fm_alarm_active "
                + "WHERE (SVALARMID = ? AND SVLOCATIONINFO = ? AND ICLEARTYPE = -1) ";

        QueryOperator query = FmsUtil.queryOperate(sql, params, "SYSDATASOURCE_DEFAULT");
        if (null == query) {
            LOGGER.error("[fms] queryThirdActiveAlarm query is null.");
            return null;
        }

        List<AlarmModel> alarmModels = query.getResultList(AlarmModel.class);

        if ((null == alarmModels) || alarmModels.isEmpty()) {
            LOGGER.error("[fms] AlarmDAOImpl: queryThirdActiveAlarm alarmModels is null.");
            return null;
        }

        LOGGER.debug("[fms] AlarmDAOImpl: queryThirdActiveAlarm, leave.");
        return alarmModels.get(0);
    }

    /**
     * 查询活动告警表总条数
     */
    @Override
    public int queryActiveAlarmCount() {
        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, enter.");

        QueryOperator query = null;
        try {
            // The SQL has no placeholders, so the parameter list is null. Only an exception thrown
            // by queryOperate yields -1; any other result, null included, is passed to
            // getCountByQuery.
            query = FmsUtil.queryOperate("SELECT COUNT(1) FROM TBL_FM_ALARM_ACTIVE", null, "SYSDATASOURCE_DEFAULT");
        } catch (Exception e) {
            LOGGER.error("[fms] queryActiveAlarmCount query oper exception.", e);
            return -1;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, leave.");
        return FmsUtil.getCountByQuery(query);
    }

    /**
     * 查询当前历史告警条数
     */
    @Override
    public int queryLogAlarmCount() {
        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, enter.");

        QueryOperator query = null;
        try {
            // Counts every row of the log table, whether cleared or not and of any category.
            query = FmsUtil.queryOperate("SELECT COUNT(1) FROM TBL_FM_ALARM_LOG", null, "SYSDATASOURCE_DEFAULT");
        } catch (Exception e) {
            LOGGER.error("[fms] queryActiveAlarmCount query oper exception.", e);
            return -1;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, leave.");
        return FmsUtil.getCountByQuery(query);
    }

    /**
     * 查询清除告警条数
     */
    @Override
    public int queryClearAlarmCount() {
        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, enter.");

        QueryOperator query = null;
        try {
            // Counts only log rows of category 0 that have been cleared, that is, rows whose
            // ICLEARTYPE is anything but -1.
            query = FmsUtil.queryOperate("SELECT COUNT(1) FROM TBL_FM_ALARM_LOG WHERE IALARMCATEGORY=0 and ICLEARTYPE != -1", null, "SYSDATASOURCE_DEFAULT");
        } catch (Exception e) {
            LOGGER.error("[fms] queryActiveAlarmCount query oper exception.", e);
            return -1;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:queryActiveAlarmCount, leave.");
        return FmsUtil.getCountByQuery(query);
    }

    /**
     * 删除已清除的告警，按照发生时间正序删除
     */
    @Override
    public boolean deleteClearedAlarm(int delCount) {
        LOGGER.debug("[fms] AlarmDAOImpl:deleteClearedAlarm, enter.");

        // A zero or negative count is rejected with false before any SQL runs.
        if (0 >= delCount) {
            LOGGER.error("[fms] deleteClearedAlarm delCount is invalid.");
            return false;
        }

        List<Object> params = new ArrayList<Object>();
        params.add(delCount);

        try {
            // The subquery picks the ISYNCNO values of the delCount oldest cleared rows by
            // occurrence time, and the outer DELETE removes them. With delCount 100 and only 30
            // cleared rows, all 30 go and uncleared rows stay.
            String strSql = "DELETE FROM TBL_FM_ALARM_ACTIVE WHERE ISYNCNO IN"
                    + " (SELECT ISYNCNO FROM TBL_FM_ALARM_ACTIVE WHERE (ICLEARTYPE != -1)"
                    + " ORDER BY DTOCCURTIME ASC LIMIT ?)";
            FmsUtil.updateOperate(strSql, params, "SYSDATASOURCE_DEFAULT");
        } catch (Exception e) {
            LOGGER.error("[fms] deleteClearedAlarm update oper exception.", e);
            return false;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:deleteClearedAlarm, leave.");
        // true means the statement ran without throwing, not that delCount rows were removed.
        return true;
    }

    /**
     * 查询定义表
     */
    @Override
    public AlarmModel queryStaticTable(String alarmID) {
        LOGGER.debug("[fms] AlarmDAOImpl:queryStaticTable enter.");

        // Null and empty IDs are both rejected without a query.
        if ((null == alarmID) || alarmID.isEmpty()) {
            LOGGER.error("[fms] queryStaticTable alarmID is null.");
            return null;
        }

        List<Object> params = new ArrayList<Object>();
        params.add(alarmID);

        QueryOperator query = null;
        try {
            // Only three columns are selected, so in the returned model only event type,
            // auto-clear flag and English name come from the definition row.
            query = FmsUtil.queryOperate(
                    "SELECT SVEVENTTYPE,IAUTOCLEAR,SVALARMENNAME FROM TBL_FM_ALARM_DEFINITION WHERE SVALARMID = ?",
                    params, "SYSDATASOURCE_DEFAULT");

        } catch (Exception e) {
            LOGGER.error("[fms] queryStaticTable query oper exception.", e);
            return null;
        }

        if (null == query) {
            LOGGER.error("[fms] queryStaticTable query is null.");
            return null;
        }

        List<AlarmModel> alarmModels = query.getResultList(AlarmModel.class);

        if ((null == alarmModels) || alarmModels.isEmpty()) {
            LOGGER.error("[fms] queryStaticTable alarmModels is null.");
            return null;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:queryStaticTable leave.");
        return alarmModels.get(0);
    }

    /**
     * 批量入库：先写入更新告警，再写入并更新清除告警
     */
    @Override
    @ServiceMethodWithTransaction
    public synchronized boolean batchStore(AlarmBatchStoreModel batchModel) {
        LOGGER.debug("[fms] AlarmDAOImpl:batchStore enter. ");

        // A null batch counts as nothing to store and still returns true.
        if (null == batchModel) {
            LOGGER.warn("[fms] batchStore batchModel is null.");
            return true;
        }

        // Exceptions from the inserts or updates are not caught here, so they leave the
        // transactional method, and false is never returned.
        batchStoreAlarmLog(batchModel.getUpdateAlarmList());

        // The clear list is inserted before it is updated. The UPDATE matches every log row with
        // the same ISERIALNO, so rows inserted just now also get the clear time and type.
        batchStoreAlarmLog(batchModel.getClearAlarmList());
        batchUpdateAlarmLog(batchModel.getClearAlarmList());

        LOGGER.debug("[fms] AlarmDAOImpl: batchStore leave.");
        return true;
    }

    /**
     * 批量写入告警日志表
     * 
     * @param alarmList update alarm list
     */
    private void batchStoreAlarmLog(List<AlarmModel> alarmList) {
        LOGGER.debug("[fms] AlarmDAOImpl: batchStoreAlarmLog enter. alarmList is {}",
                (null == alarmList) ? 0 : alarmList.size());

        if ((null == alarmList) || alarmList.isEmpty()) {
            return;
        }

        // The whole list goes in one TableOperator batch call, and its exceptions reach batchStore
        // uncaught.
        this.logTable.insertBatch(alarmList);

        LOGGER.debug("[fms] AlarmDAOImpl: batchStoreAlarmLog leave.");
    }

    /**
     * 批量更新
     * 
     * @param alarmList 清除告警列表
     */
    private void batchUpdateAlarmLog(List<AlarmModel> alarmList) {
        LOGGER.debug("[fms] AlarmDAOImpl:batchUpdateAlarmLog enter. alarmList size is  {}",
                (null == alarmList) ? 0 : alarmList.size());

        if ((null == alarmList) || alarmList.isEmpty()) {
            return;
        }

        // Each alarm must bind three values in this order: clear time, clear type, serial number.
        String strUpdate = "UPDATE TBL_FM_ALARM_LOG SET DTCLEARTIME = ?, ICLEARTYPE = ? WHERE ISERIALNO = ?";
        LOGGER.debug("[fms] batchUpdateAlarmLog strUpdate:{}", strUpdate);

        // 每条告警执行一条更新语句，参数按顺序绑定
        for (AlarmModel alarm : alarmList) {
            List<Object> params = new ArrayList<Object>();
            // A fresh list for each alarm keeps one alarm's values out of the next statement.
            alarm.getUpdateAlarmParam(params);
            FmsUtil.updateOperate(strUpdate, params, "SYSDATASOURCE_DEFAULT");
        }

        LOGGER.debug("[fms] AlarmDAOImpl:batchUpdateAlarmLog leave.");

    }

    /**
     * 查询异源告警
     */
    @Override
    public List<AlarmModel> queryDiffSourceAlarm() {
        LOGGER.debug("[fms] AlarmDAOImpl:queryDiffSourceAlarm enter.");

        List<AlarmModel> alarmModels = null;

        try {
            // WHERE 1=1 matches every row, and sorting by alarm ID, then occurrence time, groups
            // each alarm's rows in time order.
            alarmModels = this.diffSourceAlarmTable.selectByWhereCondition("WHERE 1=1 ORDER BY svalarmid,dtOccurTime");
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] queryDiffSourceAlarm query oper DBOperatorException {}.", e);
            return null;
        } catch (Exception e) {
            LOGGER.error("[fms] queryDiffSourceAlarm query oper exception.", e);
            return null;
        }

        // An empty table yields null, not an empty list, so callers must check for null.
        if ((null == alarmModels) || alarmModels.isEmpty()) {
            LOGGER.info("[fms] queryDiffSourceAlarm alarmModels is null or empty.");
            return null;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:queryDiffSourceAlarm leave.");
        return alarmModels;
    }

    /**
     * 查询所有未清除告警
     */
    @Override
    public List<AlarmModel> queryAllActiveAlarm() {
        LOGGER.debug("[fms] AlarmDAOImpl:query all active alarm enter.");

        List<AlarmModel> alarmModels = null;

        try {
            // Uncleared alarms are read from the log table: every log row with ICLEARTYPE -1.
            alarmModels = this.logTable.selectByWhereCondition("WHERE ICLEARTYPE = -1");

        } catch (DBOperatorException e) {
            LOGGER.error("[fms] query active alarm query oper DBOperatorException {}.", e);
            return null;
        } catch (Exception e) {
            LOGGER.error("[fms] query active alarm query oper exception.", e);
            return null;
        }

        if ((null == alarmModels) || alarmModels.isEmpty()) {
            LOGGER.info("[fms] query active alarmModels is null or empty.");
            return null;
        }

        LOGGER.debug("[fms] AlarmDAOImpl:query all active alarm leave.");
        return alarmModels;
    }

    /**
     * 删除本地异源表数据
     */
    @Override
    public void deleteDiffSourceAlarm() {
        LOGGER.debug("[fms] enter AlarmDAOImpl: deleteDiffSourceAlarm.");

        try {

            // 删除异源表中所有数据
            String strDelete = "delete from tbl_fm_alarm_different_sources";
            // Removes every row. Failures are only logged, so the caller cannot tell whether the
            // table was emptied.
            FmsUtil.updateOperate(strDelete, null, "SYSDATASOURCE_DEFAULT");

        } catch (DBOperatorException e) {
            LOGGER.error("[fms] deleteDiffSourceAlarm oper DBOperatorException {}.", e);
        } catch (Exception e) {
            LOGGER.error("[fms] deleteDiffSourceAlarm oper exception.", e);
        }

    }

    /**
     * 插入异源告警数据
     */
    @Override
    public void insertDiffSourceAlarm(List<AlarmModel> alarmList) {
        LOGGER.debug("[fms] AlarmDAOImpl: insertDiffSourceAlarm enter.");

        if ((null == alarmList) || alarmList.isEmpty()) {
            LOGGER.info("[fms] alarmList is null or empty.");
            return;
        }

        try {
            // Failures are logged and swallowed, so the caller cannot see a failed insert.
            this.diffSourceAlarmTable.insertBatch(alarmList);

        } catch (DBOperatorException e) {
            LOGGER.error("[fms] insertDiffSourceAlarm oper DBOperatorException {}.", e);
        } catch (Exception e) {
            LOGGER.error("[fms] insertDiffSourceAlarm oper exception.", e);
        }

        LOGGER.debug("[fms] AlarmDAOImpl: insertDiffSourceAlarm leave.");
    }

    /**
     * 查询TAB_ALARM_MAINTENANCE_MODE表，返回维护模式配置列表
     */
	@Override
	public MaintenanceMode queryMaintenanceModeList() {
		LOGGER.info("[fms] AlarmDAOImpl:query queryMaintenanceMode enter.");

		// If the table has no rows, this fresh, unfilled model is returned rather than null.
		MaintenanceMode maintenanceMode = new MaintenanceMode();
		QueryOperator queryOperator = null;
		try {
			String sql = "SELECT * FROM TAB_ALARM_MAINTENANCE_MODE";
			queryOperator = FmsUtil.queryOperate(sql, null,
					"SYSDATASOURCE_DEFAULT");
			RsDataSet rs = new RsDataSet(queryOperator.getSqlResultSet());
			// Each pass sets all three lists again, so values read on a later pass replace earlier
			// ones.
			for (int i = 0; i < rs.rowCount; i++) {
				
				// A null column becomes an empty string, so no list set from a row is left null.
				if (null != rs.getFieldValue("cluster")) {
					maintenanceMode.setSourceList(rs.getFieldValue("cluster")
							.toString());
				} else {
					maintenanceMode.setSourceList("");
				}
				
				if (null != rs.getFieldValue("service")) {
					maintenanceMode.setServiceList(rs.getFieldValue("service")
							.toString());
				} else {
					maintenanceMode.setServiceList("");
				}
				
				if (null != rs.getFieldValue("node")) {
					maintenanceMode.setNodeList(rs.getFieldValue("node")
							.toString());
				} else {
					maintenanceMode.setNodeList("");
				}
				rs.next();
			}

		} catch (Exception e) {
			// Any exception yields null instead of a partly filled model, including the one thrown
			// when the query operator is null.
			LOGGER.error("[fms] query maintenanceMode list query occur exception.", e);
			return null;
		}

		LOGGER.debug("[fms] AlarmDAOImpl:query maintenanceMode list leave.");
		return maintenanceMode;
	}

}
