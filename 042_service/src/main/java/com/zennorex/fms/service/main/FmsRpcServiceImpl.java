/*
 * Serves the fault-management RPC calls: clearing alarms by serial number, paging through active
 * alarms, alarm logs and events, counting alarms by level, keeping mask rules, the deposit
 * condition, the mail and message notify rules, third-party report subscriptions and cluster,
 * service or node maintenance mode. A typical method checks its arguments, builds a SQL fragment
 * or a full statement, passes it to the alarm command DAO and wraps the outcome in a Result whose
 * error code is 0 on success. The clear and mask-delete paths fetch a DAO from DaoFactory and roll
 * back by hand when it throws. cleanAlarms holds the FmsModule access lock across its read and its
 * clear, and then prunes FmsModule's in-memory active alarms. Mask rules are mirrored in the
 * shared mask list held by AlarmStaticDataManager, and maintenance-mode lists live in static
 * fields of FmsThriftServiceImpl that each ON or OFF call rewrites and then persists.
 */
package com.zennorex.fms.service.main;

import com.huawei.omm.extern.fms.model.AlarmLevelModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewModel;
import com.huawei.omm.extern.fms.model.AlarmSortViewQueryModel;
import com.huawei.omm.extern.fms.model.AlarmStatModel;
import com.huawei.omm.extern.fms.model.AlarmStatTimeAndClusterModel;
import com.huawei.omm.extern.fms.model.AlarmsAndEventsModel;
import com.zennorex.extern.fms.model.AlarmAdditionalInfo;
import com.zennorex.extern.fms.model.AlarmCleanModel;
import com.zennorex.extern.fms.model.AlarmCleanRet;
import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmLocationInfo;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.AlarmResInfo;
import com.zennorex.extern.fms.model.AlarmSubscribeModel;
import com.zennorex.extern.fms.model.AlarmSyncNo;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.model.ReportUrl;
import com.zennorex.extern.fms.model.Result;
import com.zennorex.extern.fms.service.IFmsRpcService;
import com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl;
import com.zennorex.fms.service.alarm.command.IAlarmCommandDao;
import com.zennorex.fms.service.alarm.dynamic.update.DynamicUpdateManager;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.task.DepositeOperateTask;
import com.zennorex.fms.service.alarm.task.DepositeTaskUtil;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.AlarmUtil;
import com.zennorex.fms.service.alarm.util.ConfFileOperate;
import com.zennorex.fms.service.alarm.util.DecEncManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.notify.INotifyDao;
import com.zennorex.fms.service.notify.NotifyDaoImpl;
import com.zennorex.fms.service.notify.NotifyRuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.business.common.tst.ServiceMethodTransactionRollback;
import org.wcc.framework.business.common.tst.ServiceMethodWithSynchronized;
import org.wcc.framework.business.common.tst.ServiceMethodWithTransaction;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.dao.DaoFactory;

/**
 * Fms rpc 功能实现类
 */
public class FmsRpcServiceImpl implements IFmsRpcService {
    private static final AppLogger LOGGER = AppLogger.getInstance(FmsRpcServiceImpl.class);

    /**
     * 事件数最大个数
     */
    private static final int MAX_EVENT_COUNT = 2000;

    /**
     * 事件数最小个数
     */
    private static final int MIN_EVENT_COUNT = 0;

    /**
     * Built once in the constructor and used for the plain reads and writes; the clear and
     * mask-delete paths do not use it and fetch a separate instance from DaoFactory instead.
     */
    private IAlarmCommandDao alarmCommandDao = null;

    /**
     * Shared field that stays null until a notify method runs; lstMailRule, updateMailRule,
     * lstMsgRule and updateMsgRule each overwrite it from DaoFactory before using it, so
     * concurrent calls write the same field.
     */
    private INotifyDao iNotifyDao = null;

    /**
     * 加解密管理对象
     */
    private DecEncManager decEncManager = new DecEncManager();

    /**
     * 备份告警id
     */
    private static final String BACKUP_ALARMID = "12057";

    /**
     * OMS集群id
     */
    private static final String OMS_CLUSTER_ID = "-1";

    /**
     * Only the alarm command DAO is created here; the notify DAO is obtained lazily by each notify
     * method, and the DecEncManager is created by its field initializer.
     */
    public FmsRpcServiceImpl() {

        alarmCommandDao = new AlarmCommandDaoImpl();
    }

    /**
     * 清除单条告警
     *
     * @param cleanModel 待清除的告警域
     * @return int errorCode
     */
    @ServiceMethodWithTransaction
    public int cleanAlarm(AlarmCleanModel cleanModel) {
        // Checks run in a fixed order and each returns at once: a null model or a serial number of
        // zero or less gives 1, an alarm ID missing from the external list gives 4, and a DAO
        // exception gives 1 after a manual rollback. Otherwise the DAO's status is returned
        // unchanged, and, unlike cleanAlarm(int, String), no log-table counter is touched here.
        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarm enter.");
        if (null == cleanModel) {
            LOGGER.error("[fms] cleanAlarm cleanModel is null.");
            return 1;
        }

        // Only positive serial numbers are accepted; for example sn 0 or -3 returns 1 before any
        // table access.
        int iSn = cleanModel.getSn();
        if (0 >= iSn) {
            LOGGER.error("[fms] cleanAlarm iSn is invalid. iSn:" + iSn);
            return 1;
        }

        // The alarm ID must appear in the external alarm ID list from AlarmStaticDataManager; this
        // check runs after the serial-number check, so a model failing both returns 1, not 4.
        if (!isExternAlarmIdValid(cleanModel)) {
            LOGGER.error("[fms] cleanAlarm iSn is invalid. alarm id is {}", cleanModel.getAlarmID());
            return 4;
        }

        // Builds the WHERE fragment for a single serial number; sn 42 gives " where iserialno in
        // (42)", with the same leading-space shape as the list variant's IN clause.
        String strUpdateSql = String.format(Locale.ENGLISH, " where iserialno in (%s)", String.valueOf(iSn));

        int optStatus = 0;

        try {
            // The DAO used for the write comes from DaoFactory rather than the field built in the
            // constructor, and the serial number is passed alongside the fragment.
            IAlarmCommandDao alarmCommandDaoWithTrans =
                    (IAlarmCommandDao) DaoFactory.getDaoObject(AlarmCommandDaoImpl.class);
            optStatus = alarmCommandDaoWithTrans.cleanAlarmOperDb(strUpdateSql, iSn);
        } catch (Exception e) {
            // The rollback is requested before the error return, so nothing the DAO wrote before
            // throwing is kept; the caller then sees 1.
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] cleanAlarm operate db exception. cleanModel:", e);
            return 1;
        }
        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarm leave.");
        // The DAO status reaches the caller as the method's error code, so any nonzero value it
        // reports is passed through unchanged.
        return optStatus;
    }

    /**
     * True only when the model's alarm ID equals an entry in the external alarm ID list; the list
     * is read fresh from AlarmStaticDataManager on each call.
     */
    private boolean isExternAlarmIdValid(AlarmCleanModel cleanModel) {
        List<String> extAlarmIdLst = AlarmStaticDataManager.getInstance().getExtAlarmIdLst();
        if (!extAlarmIdLst.contains(cleanModel.getAlarmID())) {
            LOGGER.error("[fms] cleanAlarm cleanModel is not exist in alarmDefinitionMap. cleanModel：{}", cleanModel);
            return false;
        }
        return true;
    }

    /**
     * 批量清除告警
     *
     * @param cleanModelList 待清除的告警域列表
     * @return int errorCode
     */
    @ServiceMethodWithSynchronized
    @ServiceMethodWithTransaction
    public int cleanAlarmList(List<AlarmCleanModel> cleanModelList) {
        // Rejects the whole batch on the first failed rule: null or empty list gives 1, more than
        // AlarmConstant.CONST_INT_1000 entries gives 1, a per-entry failure from isAlarmsVaild is
        // returned as is (1 or 4), and a repeated serial number gives 1. Only then is one IN
        // clause built for every entry and cleared in a single DAO call.
        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarmList enter.");

        if (null == cleanModelList || cleanModelList.isEmpty()) {
            LOGGER.error("[fms] cleanAlarmList is null.");
            return 1;
        }

        // The size cap also bounds the pairwise duplicate scan below and the length of the
        // generated IN clause.
        if (AlarmConstant.CONST_INT_1000 < cleanModelList.size()) {
            LOGGER.error("[fms] cleanAlarmList size is {}, larger than 1000.", cleanModelList.size());
            return 1;
        }

        // Entry validation runs before the duplicate check because isDuplicateCleanAlarm
        // dereferences each entry and would fail on a null element.
        int returnCode = isAlarmsVaild(cleanModelList);
        if (0 != returnCode) {
            LOGGER.error("[fms] cleanAlarmList size is {}, larger than 1000.", cleanModelList.size());
            return returnCode;
        }

        // Duplicates are refused rather than collapsed; for example serial numbers 5, 7, 5 return
        // 1 and nothing is cleared.
        if (isDuplicateCleanAlarm(cleanModelList)) {
            LOGGER.error("[fms] cleanAlarmList is duplicate.", cleanModelList.size());
            return 1;
        }

        // At this point the list is non-empty, which constructAlarmQureySql relies on when it
        // trims the trailing comma.
        String strUpdateSql = constructAlarmQureySql(cleanModelList);
        LOGGER.info("[fms] cleanAlarmList strSql is {}", strUpdateSql);

        int optStatus = 0;

        try {
            IAlarmCommandDao alarmCommandDaoWithTrans =
                    (IAlarmCommandDao) DaoFactory.getDaoObject(AlarmCommandDaoImpl.class);
            // The list clear passes an empty user name to the DAO, whereas cleanAlarm(int, String)
            // requires a non-empty one.
            String username = "";
            optStatus = alarmCommandDaoWithTrans.cleanAlarmListOperDb(strUpdateSql, cleanModelList.size(), username);
        } catch (Exception e) {
            // Any exception from the DAO rolls back by hand and reports 1; the counter below is
            // then not changed.
            ServiceMethodTransactionRollback.rollbackByHand();
            LOGGER.error("[fms] cleanAlarmList operate db exception.", e);
            return 1;
        }

        // The log-table counter grows by the batch size only when the DAO reports 0; for example a
        // counter of 500 and three cleared models gives 503.
        if (0 == optStatus) {
            FmsModule.getInstance().getDbCounter()
                    .setTblAlarmLogCount(
                            FmsModule.getInstance().getDbCounter().getTblAlarmLogCount() + cleanModelList.size());
        }

        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarmList leave.");
        return optStatus;
    }

    /**
     * Joins every serial number with commas and drops the trailing one; serial numbers 5, 7, 9
     * give "where iserialno in (5,7,9)". The list must be non-empty, as its callers ensure,
     * because deleteCharAt on an empty buffer would fail.
     */
    private String constructAlarmQureySql(List<AlarmCleanModel> cleanModelList) {
        String strSql = "where iserialno in (%s)";

        StringBuffer sb = new StringBuffer();

        for (AlarmCleanModel alarmCleanModel : cleanModelList) {
            sb.append(alarmCleanModel.getSn() + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return String.format(Locale.ENGLISH, strSql, sb.toString());
    }

    /**
     * Compares each serial number with every later one and stops at the first match; with the
     * 1000-entry cap that is at most 1000 × 999 / 2 = 499,500 comparisons.
     */
    private boolean isDuplicateCleanAlarm(List<AlarmCleanModel> cleanModelList) {
        int baseSn = 0;
        int compSn = 0;
        for (int i = 0; i < cleanModelList.size(); i++) {
            baseSn = cleanModelList.get(i).getSn();
            for (int j = i + 1; j < cleanModelList.size(); j++) {
                compSn = cleanModelList.get(j).getSn();
                if (baseSn == compSn) {
                    LOGGER.error("[fms] cleanAlarmList have duplicate alarmCleanModel: {}", cleanModelList.get(i));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the entries in order and returns the code for the first bad one: 1 for a null entry or
     * a serial number of zero or less, 4 when the alarm ID is absent from the external list or
     * AlarmStaticDataManager maps it to null, and 0 when every entry passes. The external list is
     * fetched once before the loop.
     */
    private int isAlarmsVaild(List<AlarmCleanModel> cleanModelList) {
        List<String> extAlarmIdLst = AlarmStaticDataManager.getInstance().getExtAlarmIdLst();
        for (AlarmCleanModel alarmCleanModel : cleanModelList) {
            if (null == alarmCleanModel) {
                LOGGER.error("[fms] alarmCleanModel of cleanAlarmList is null.");
                return 1;
            }

            int iSn = alarmCleanModel.getSn();
            if (0 >= iSn) {
                LOGGER.error("[fms] alarmCleanModel of cleanAlarmList iSn is invalid. alarmCleanModel: {}",
                        alarmCleanModel);
                return 1;
            }

            // Both lookups must succeed; an ID in the external list whose getAlarmId result is
            // null still fails with 4.
            String strAlarmId =
                    AlarmStaticDataManager.getInstance().getAlarmId(alarmCleanModel.getAlarmID());
            if (!(extAlarmIdLst.contains(alarmCleanModel.getAlarmID())) || null == strAlarmId) {
                LOGGER.error("[fms] alarmCleanModel of cleanAlarmList is not exist in alarmDefinitionMap. "
                        + "cleanModel：{}", alarmCleanModel);
                return 4;
            }
        }
        return 0;
    }

    /**
     * 根据Sn批量清除告警
     *
     * @param alarmSnList 待清除的告警sn列表
     * @return AlarmCleanRet 告警清除结果
     */
    public AlarmCleanRet cleanAlarms(List<Long> alarmSnList) {
        // Returns an AlarmCleanRet rather than a code; every early failure sets error code 1, and
        // on success the cleared alarm models are attached. The read of matching rows and their
        // clear both run under FmsModule's access lock, and the in-memory active alarms are pruned
        // only after a 0 status.
        LOGGER.info("[fms] FmsRpcServiceImpl alarmSnList enter. alarmSnList is {}", alarmSnList);

        AlarmCleanRet ret = new AlarmCleanRet();

        if (null == alarmSnList || alarmSnList.isEmpty()) {
            LOGGER.error("[fms] alarmSnList is null.");
            ret.setErrorCode(1);
            return ret;
        }

        if (AlarmConstant.CONST_INT_1000 < alarmSnList.size()) {
            LOGGER.error("[fms] alarmSnList size is {}, larger than 1000.", alarmSnList.size());
            ret.setErrorCode(1);
            return ret;
        }

        // Every serial number must be positive; a single 0 or negative value rejects the whole
        // list.
        if (!isSnValid(alarmSnList)) {
            LOGGER.error("[fms] sn is inValid.");
            ret.setErrorCode(1);
            return ret;
        }

        // A repeated serial number rejects the request; the check runs after isSnValid so only
        // positive values are compared.
        if (isSnDuplicate(alarmSnList)) {
            LOGGER.error("[fms] sn is duplicate.");
            ret.setErrorCode(1);
            return ret;
        }

        // The same IN fragment serves both the read of the matching alarms and the clear that
        // follows.
        String strUpdateSql = constructQuerySql(alarmSnList);

        int optStatus = 0;

        List<AlarmModel> alarmModels = null;

        // Holding this lock across the read and the clear means code that also synchronizes on the
        // access lock cannot change the table between the two steps.
        synchronized (FmsModule.getInstance().getAccessDbLock()) {
            // The read uses the constructor-built DAO, and only the write below goes through
            // DaoFactory.
            alarmModels = alarmCommandDao.queryAlarmBySerialNum(strUpdateSql);
            // When no row matches any of the serial numbers, the request fails with 1 before any
            // clear is attempted.
            if (null == alarmModels || alarmModels.isEmpty()) {
                LOGGER.error("[fms] alarmModels is null.");
                ret.setErrorCode(1);
                return ret;
            }

            LOGGER.info("alarmModels is {}", alarmModels);

            try {
                IAlarmCommandDao alarmCommandDaoWithTrans =
                        (IAlarmCommandDao) DaoFactory.getDaoObject(AlarmCommandDaoImpl.class);
                // The models just read are handed to the DAO together with the fragment, the list
                // size and an empty user name.
                optStatus = alarmCommandDaoWithTrans.cleanAlarmListOperDb(strUpdateSql, alarmSnList.size(), "",
                        alarmModels);
            } catch (Exception e) {
                ServiceMethodTransactionRollback.rollbackByHand();
                LOGGER.error("[fms] alarmSnList operate db exception.", e);
                // The read list is emptied on failure and is not attached to the returned result.
                alarmModels.clear();
                ret.setErrorCode(1);
                return ret;
            }
        }
        // Only a 0 status removes the matching entries from FmsModule's active-alarm cache and
        // returns the models; any other status is copied into the error code and no alarm list is
        // set.
        if (0 == optStatus) {
            // 根据sn更新内存中的活动告警表的缓存
            FmsModule.getInstance().matchAndRemoveActiveAlarm(alarmModels);

            ret.setAlarmList(alarmModels);
        } else {
            ret.setErrorCode(optStatus);
        }

        LOGGER.info("[fms] FmsRpcServiceImpl cleanAlarms leave.ret is {}", ret);
        return ret;
    }

    /**
     * Same comma-join as constructAlarmQureySql but over Long values, and it logs the result; [3,
     * 8] gives "where iserialno in (3,8)". A non-empty list is required, which cleanAlarms checks
     * first.
     */
    private String constructQuerySql(List<Long> alarmSnList) {
        String strSql = "where iserialno in (%s)";

        StringBuffer sb = new StringBuffer();

        for (Long iSn : alarmSnList) {
            sb.append(iSn + ",");
        }
        sb.deleteCharAt(sb.length() - 1);

        String strUpdateSql = String.format(Locale.ENGLISH, strSql, sb.toString());
        LOGGER.info("[fms] alarmSnList strSql is {}", strUpdateSql);
        return strUpdateSql;
    }

    /**
     * Pairwise scan that stops at the first equal pair; with the 1000-entry cap the cost stays
     * under 500,000 comparisons.
     */
    private boolean isSnDuplicate(List<Long> alarmSnList) {
        int baseSn = 0;
        int compSn = 0;
        for (int i = 0; i < alarmSnList.size(); i++) {
            baseSn = alarmSnList.get(i).intValue();
            for (int j = i + 1; j < alarmSnList.size(); j++) {
                compSn = alarmSnList.get(j).intValue();
                if (baseSn == compSn) {
                    LOGGER.error("[fms] alarmSnList have duplicate Sn: {}", alarmSnList.get(i));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false at the first value that is zero or negative, so [4, 0, 9] fails on the second
     * element.
     */
    private boolean isSnValid(List<Long> alarmSnList) {
        for (Long iSn : alarmSnList) {
            if (0L >= iSn) {
                LOGGER.error("[fms] iSn is invalid. iSn: {}", iSn);
                return false;
            }
        }
        return true;
    }

    /**
     * 获取告警同步号范围
     *
     * @return AlarmSyncNo 最小和最大同步号
     */
    public AlarmSyncNo getSyncNo() {
        // Reads the smallest and largest sync numbers separately and stores both in the result
        // even when either equals Integer.MIN_VALUE; that value is only logged, so callers must
        // check it themselves.
        LOGGER.debug("[fms] FmsRpcServiceImpl getSyncNo enter.");

        AlarmSyncNo alarmSyncNo = new AlarmSyncNo();

        // 检索minSyncno并记录进入alarmSyncNo返回
        int iMinSyncNo = alarmCommandDao.queryMinSyncNo();
        // Integer.MIN_VALUE is the value this code treats as an invalid query result; it is logged
        // but still returned.
        if (Integer.MIN_VALUE == iMinSyncNo) {
            LOGGER.error("[fms] getSyncNo iMinSyncNo is invalid.");
        }

        alarmSyncNo.setMiniSyncno(iMinSyncNo);

        // 检索maxSyncno并记录进入alarmSyncNo返回
        int iMaxSyncNo = alarmCommandDao.queryMaxSyncNo();
        if (Integer.MIN_VALUE == iMaxSyncNo) {
            LOGGER.error("[fms] getSyncNo iMaxSyncNo is invalid.");
        }

        alarmSyncNo.setMaxSyncno(iMaxSyncNo);

        LOGGER.info("[fms] FmsRpcServiceImpl getSyncNo leave. alarmSyncNo:[{},{}]",
                new Object[] {iMinSyncNo, iMaxSyncNo});
        return alarmSyncNo;
    }

    /**
     * 告警查询
     *
     * @param conditionStr request查询条件
     * @return AlarmQueryModel 查询结果集（包括告警等级统计）
     */
    public AlarmQueryModel queryAlarm(QueryCondition conditionStr) {
        // A null condition returns null. Otherwise one query fetches the requested page, with
        // paramList filled by the condition while it builds the SQL, and a second query counts
        // alarms by level for the same condition. A missing page yields an empty list with page
        // count 0, and the level counts are attached in both cases.
        LOGGER.debug("[fms] queryAlarm enter. conditionStr:{}", conditionStr);

        if (null == conditionStr) {
            LOGGER.error("[fms] quertAlarm failed, the parm is null.");
            return null;
        }

        String sqlStr = null;
        List<AlarmModel> alarmList = new ArrayList<AlarmModel>();
        AlarmQueryModel aqm = new AlarmQueryModel();
        List<String> paramList = new ArrayList<String>();

        // 封装queryAlarm相关的sql
        sqlStr = conditionStr.getSqlStrByCondition(paramList);
        LOGGER.info("[fms] the query sql string is : {}", sqlStr);

        // 查询由条件返回的对象并封装进入AlarmQueryModel
        AlarmQueryModel alarmQueryModel =
                alarmCommandDao.queryPageAlarm(conditionStr.getCurrentPageNum(), conditionStr.getSinglePageNum(),
                        sqlStr, paramList);
        // A null page from the DAO is replaced by an empty model so that the level statistics
        // below always have an object to attach to.
        if (null == alarmQueryModel) {
            aqm.setAlarmList(alarmList);
            aqm.setPageCounts(0);
            LOGGER.info("[fms] get nothing from DB.");
        } else {
            // The DAO's own model is reused, so its page data and page count reach the caller
            // unchanged.
            aqm = alarmQueryModel;
        }

        // 告警查询结果进行告警等级统计
        sqlStr = conditionStr.getSqlStrByLevel();
        LOGGER.info("[fms] the StatisticsByLevel sql string is : {}", sqlStr);
        // The level query runs even when the page query found nothing;
        // AlarmUtil.statisticsAlarmLevel turns its rows into the level-to-count map.
        List<Map<String, Object>> alarmLevelList = alarmCommandDao.queryCountByLevel(sqlStr);
        Map<String, String> alarmLevelMap = AlarmUtil.statisticsAlarmLevel(alarmLevelList);
        aqm.setAlarmStatisticsByLevel(alarmLevelMap);

        LOGGER.debug("[fms] queryAlarm leave.");
        return aqm;
    }

    /**
     * With no service list the overall per-level counts come from singleQueryAlarmStatistics. With
     * a list, one grouped query counts levels 1 to 4 for each service over rows whose category is
     * 0 or 4 and whose clear type is -1, narrowed by the condition's statistics clause, and the
     * result is reduced to exactly the requested services.
     */
    public AlarmQueryModel queryAlarmStatistics(QueryCondition conditionStr) {
        LOGGER.debug("[fms] queryAlarmStatistics enter. conditionStr:{}", conditionStr);
        AlarmQueryModel alarmQueryModel = new AlarmQueryModel();

        if (null == conditionStr.getMocList() || conditionStr.getMocList().isEmpty()) {
            alarmQueryModel = singleQueryAlarmStatistics(conditionStr);
            return alarmQueryModel;
        }
        // 按服务统计各级别告警数
        String sqlStr =
                String.format(
                        Locale.ENGLISH,
                        "select svmoc as moc,sum( case when ialarmlevel=1 then 1 else 0 end ) as ialarmlevel1,sum( case when ialarmlevel=2 then 1 else 0 end ) as ialarmlevel2,sum( case when ialarmlevel=3 then 1 else 0 end ) as ialarmlevel3,sum( case when ialarmlevel=4 then 1 else 0 end ) as ialarmlevel4 from tbl_fm_alarm_log  where (ialarmcategory = 0 or ialarmcategory = 4) and icleartype = -1 %s group by svmoc order by svmoc asc",
                        conditionStr.getStatisticsQueryCondition());
        // The statistics clause is inserted with String.format, so it must already be a complete
        // SQL fragment that fits after the fixed WHERE terms.
        LOGGER.debug("[fms] queryAlarmStatistics  sqlStr is {}", sqlStr);
        // Each returned row holds one service name and the four level sums as produced by the CASE
        // expressions in the query.
        List<AlarmLevelModel> alarmLevelList = alarmCommandDao.queryAllMocLevelList(sqlStr);
        Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel =
                new HashMap<String, Map<String, String>>();
        // If the query gives null or no rows, the services map stays empty and requested services
        // do not appear with zero counts, unlike the filtered branch.
        if (null != alarmLevelList && !alarmLevelList.isEmpty()) {
            // Each row becomes a map keyed "1" to "4" holding that level's sum for the row's
            // service.
            for (AlarmLevelModel levelList : alarmLevelList) {
                // Map<k,v>: k-alarmLevelNum v-levelStatistic
                Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
                alarmStatisticsByLevel
                        .put("1", levelList.getIalarmlevel1());
                alarmStatisticsByLevel
                        .put("2", levelList.getIalarmlevel2());
                alarmStatisticsByLevel
                        .put("3", levelList.getIalarmlevel3());
                alarmStatisticsByLevel
                        .put("4", levelList.getIalarmlevel4());
                // Keyed by service name; the SQL groups by service, so each service appears once.
                allServicesAlarmStatisticsByLevel.put(levelList.getMoc(), alarmStatisticsByLevel);
            }
            // Filtering keeps only the requested services and fills missing ones with zeros.
            Map<String, Map<String, String>> filterAllServicesAlarmStatisticsByLevel =
                    filterAllServicesAlarmStatistic(allServicesAlarmStatisticsByLevel,
                            conditionStr.getMocList());
            alarmQueryModel.setAllServicesAlarmStatisticsByLevel(filterAllServicesAlarmStatisticsByLevel);
        } else {
            alarmQueryModel.setAllServicesAlarmStatisticsByLevel(allServicesAlarmStatisticsByLevel);
        }
        return alarmQueryModel;
    }

    /**
     * Builds a new map holding exactly the services in mocList: present ones keep their counts,
     * absent ones get levels "1" to "4" set to "0", and services not in mocList are dropped. For
     * example counts for A and B with mocList [A, C] give A's counts and C with all zeros.
     */
    public Map<String, Map<String, String>> filterAllServicesAlarmStatistic(
            Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel, List<String> mocList) {
        Map<String, Map<String, String>> filterAllServicesAlarmStatisticsByLevel =
                new HashMap<String, Map<String, String>>();
        for (String moc : mocList) {
            if (null == allServicesAlarmStatisticsByLevel.get(moc)) {
                Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
                for (int i = 1; i <= 4; i++) {
                    alarmStatisticsByLevel.put(String.valueOf(i),
                            "0");
                }
                filterAllServicesAlarmStatisticsByLevel.put(moc, alarmStatisticsByLevel);
            } else {
                filterAllServicesAlarmStatisticsByLevel.put(moc, allServicesAlarmStatisticsByLevel.get(moc));
            }
        }
        return filterAllServicesAlarmStatisticsByLevel;
    }

    /**
     * Counts rows per alarm level over the same category and clear-type filter as the per-service
     * query, narrowed by the condition's statistics clause, and returns them as the model's level
     * map.
     */
    public AlarmQueryModel singleQueryAlarmStatistics(QueryCondition conditionStr) {
        LOGGER.debug("[fms] queryAlarmStatistics enter. conditionStr:{}", conditionStr);
        AlarmQueryModel alarmQueryModel = new AlarmQueryModel();

        String sqlStr =
                String.format(Locale.ENGLISH, "select ialarmlevel, count(1) as totalcount from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) and icleartype = -1 %s group by ialarmlevel order by ialarmlevel asc",
                        conditionStr.getStatisticsQueryCondition());
        LOGGER.info("[fms] the StatisticsByLevel sql string is : {}", sqlStr);
        List<Map<String, Object>> alarmLevelList = alarmCommandDao.queryCountByLevel(sqlStr);
        Map<String, String> alarmLevelMap = AlarmUtil.statisticsAlarmLevel(alarmLevelList);
        alarmQueryModel.setAlarmStatisticsByLevel(alarmLevelMap);

        LOGGER.debug("[fms] queryAlarmStatistics leave.");
        return alarmQueryModel;
    }

    /**
     * Returns an empty model with no statistics when no service list is given. Otherwise counts
     * levels 1 to 4 per service in the event log, limited to category 2 and clear type 0 and
     * narrowed by the event statistics clause, then keeps exactly the requested services with
     * zeros for missing ones.
     */
    public AlarmQueryModel queryEventStatistics(QueryCondition conditionStr) {
        LOGGER.debug("[fms] queryEventStatistics enter. conditionStr:{}", conditionStr);
        AlarmQueryModel alarmQueryModel = new AlarmQueryModel();
        if (null == conditionStr.getMocList() || conditionStr.getMocList().isEmpty()) {
            return alarmQueryModel;
        }

        // 按服务统计各级别事件数
        String sqlStr =
                String.format(
                        Locale.ENGLISH,
                        "select svmoc as moc,sum( case when ialarmlevel=1 then 1 else 0 end ) as ialarmlevel1,sum( case when ialarmlevel=2 then 1 else 0 end ) as ialarmlevel2,sum( case when ialarmlevel=3 then 1 else 0 end ) as ialarmlevel3,sum( case when ialarmlevel=4 then 1 else 0 end ) as ialarmlevel4 from tbl_fm_event_log  where ialarmcategory = 2  and icleartype = 0  %s group by svmoc order by svmoc asc",
                        conditionStr.getEventStatisticsQueryCondition());

        // The event clause is formatted into the statement like the alarm variant, so it must be a
        // complete SQL fragment.
        LOGGER.debug("[fms] queryEventStatistics the sqlStr is {}", sqlStr);
        List<AlarmLevelModel> alarmLevelList = alarmCommandDao.queryAllMocLevelList(sqlStr);
        Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel =
                new HashMap<String, Map<String, String>>();
        // As in queryAlarmStatistics, no rows leaves the map empty rather than zero-filled.
        if (null != alarmLevelList && !alarmLevelList.isEmpty()) {
            for (AlarmLevelModel levelList : alarmLevelList) {
                // Map<k,v>: k-eventLevelNum v-levelStatistic
                Map<String, String> alarmStatisticsByLevel = new HashMap<String, String>();
                alarmStatisticsByLevel
                        .put("1", levelList.getIalarmlevel1());
                alarmStatisticsByLevel
                        .put("2", levelList.getIalarmlevel2());
                alarmStatisticsByLevel
                        .put("3", levelList.getIalarmlevel3());
                alarmStatisticsByLevel
                        .put("4", levelList.getIalarmlevel4());
                // One entry per service name from the grouped query, holding its four level
                // counts.
                allServicesAlarmStatisticsByLevel.put(levelList.getMoc(), alarmStatisticsByLevel);
            }
            Map<String, Map<String, String>> filterAllServicesAlarmStatisticsByLevel =
                    filterAllServicesAlarmStatistic(allServicesAlarmStatisticsByLevel,
                            conditionStr.getMocList());
            alarmQueryModel.setAllServicesAlarmStatisticsByLevel(filterAllServicesAlarmStatisticsByLevel);
        } else {
            alarmQueryModel.setAllServicesAlarmStatisticsByLevel(allServicesAlarmStatisticsByLevel);
        }
        return alarmQueryModel;
    }

    /**
     * 加载告警静态数据
     *
     * @return Map<String, Object> 告警静态数据Map对象，加载失败时返回null
     */
    public synchronized Map<String, Object> loadStaticData() {
        // Synchronized on this instance, so only one caller builds the map at a time. The
        // definitions are loaded first and the location, additional and resource maps are read
        // afterward; all four go into one map under fixed keys. If any of the four is empty, null
        // is returned instead of the partial map.
        LOGGER.debug("[fms] loadStaticData enter.");

        Map<String, Object> staticDataMap = new HashMap<String, Object>();

        Map<String, AlarmDefinition> alarmDefinitionMap =
                AlarmStaticDataManager.getInstance().loadAlarmDefinitionMap();

        Map<String, List<AlarmLocationInfo>> alarmLocationInfoMap =
                AlarmStaticDataManager.getInstance().getAlarmLocationInfo();

        Map<String, List<AlarmAdditionalInfo>> alarmAddationalInfoMap =
                AlarmStaticDataManager.getInstance().getAlarmAdditionalInfo();

        Map<String, Map<String, AlarmResInfo>> alarmResInfoMap =
                AlarmStaticDataManager.getInstance().getAlarmResInfo();

        staticDataMap.put("alarmDefinitionMap", alarmDefinitionMap);
        staticDataMap.put("alarmLocationInfoMap", alarmLocationInfoMap);
        staticDataMap.put("alarmAddationalInfoMap", alarmAddationalInfoMap);
        staticDataMap.put("alarmResInfoMap", alarmResInfoMap);

        // All four maps must be non-empty; a single empty map makes the whole load report failure.
        if (!alarmDefinitionMap.isEmpty() && !alarmLocationInfoMap.isEmpty()
                && !alarmAddationalInfoMap.isEmpty() && !alarmResInfoMap.isEmpty()) {
            LOGGER.debug("[fms] loadStaticData leave.");
            return staticDataMap;
        }

        LOGGER.error("[fms] loadStaticData failed");
        return null;
    }

    /**
     * 注册上报WebService接口url
     *
     * @param url 上报url
     * @return Result 注册结果
     */
    public Result registeReportUrl(String url) {
        // The in-memory report URL is replaced before the configuration file is written, so a
        // failed file write returns 6 while the new URL is already held in memory. The report
        // runnable is started only after both steps succeed.
        LOGGER.debug("[fms] registeReportUrl enter.");

        Result result = new Result();
        // A null or empty URL returns 6 and leaves both the stored URL and the configuration file
        // untouched.
        if (null == url || url.isEmpty()) {
            result.setErrorCode(6);
            LOGGER.error("[fms] registeReportUrl url is null or empty. result:{}", result);
            return result;
        }

        // 保存WebService接口url到静态变量
        ReportUrl.getInstance().setUrl(url);

        // 保存WebService接口url到配置文件
        if (!ConfFileOperate.getInstance().setUrlValue("fmsToWsUrl", url)) {
            // Failure to write the configuration value returns 6 before the report runnable is
            // started.
            result.setErrorCode(6);
            LOGGER.error("[fms] registeReportUrl setConfItemValue failed, result:{}", result);
            return result;
        } else {
            LOGGER.warn("[fms] urlConfig.properties is modified by webServeice.");
        }

        // Starting the report runnable is the last step, once the URL is stored in memory and in
        // the file.
        FmsModule.getInstance().startReportAlarmRunnable();

        result.setErrorCode(0);
        LOGGER.debug("[fms] registeReportUrl leave. result:{}", result);
        return result;
    }

    /**
     * 按同步号范围查询告警
     *
     * @param beginSyncNo 开始同步号
     * @param endSyncNo 结束同步号
     * @return List<AlarmModel>返回告警列表
     */
    public List<AlarmModel> syncAlarm(int beginSyncNo, int endSyncNo) {
        // Both sync numbers must be positive with the begin not after the end; 10 to 10 is
        // accepted and 10 to 9 is not. An invalid range or an empty or null query result both
        // return null, so the caller cannot tell them apart from the return value.
        LOGGER.debug("[fms] FmsRpcServiceImpl syncAlarm enter.");

        // The range is inclusive at both ends as passed to the DAO; no upper bound on its width is
        // enforced here.
        if (0 >= beginSyncNo
                || 0 >= endSyncNo || beginSyncNo > endSyncNo) {
            StringBuilder sb = new StringBuilder();
            sb.append("[fms] syncAlarm param is invalid. beginSyncNo:");
            sb.append(beginSyncNo);
            sb.append(", endSyncNo:");
            sb.append(endSyncNo);
            LOGGER.error(sb.toString());
            return null;
        }

        List<AlarmModel> alarmModelList = alarmCommandDao.querySyncAlarm(beginSyncNo, endSyncNo);
        // An empty result is logged as an error and turned into null rather than an empty list.
        if (null == alarmModelList || alarmModelList.isEmpty()) {
            LOGGER.error("[fms] syncAlarm alarmModelList is null or empty. beginSyncNo:{}, endSyncNo:{}",
                    new Object[] {beginSyncNo, endSyncNo});
            return null;
        }

        LOGGER.debug("[fms] FmsRpcServiceImpl syncAlarm leave.");
        return alarmModelList;
    }

    /**
     * 根据sn清除告警
     *
     * @param sn 清除告警sn
     * @param username 手动清除告警操作告警用户的用户名
     * @return Result 清除结果
     */
    @ServiceMethodWithTransaction
    public Result cleanAlarm(int sn, String username) {
        // Returns 5 for a serial number of zero or less or for a null or empty user name, 1 after
        // a manual rollback when the DAO throws, and otherwise the DAO status as the error code.
        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarm enter.");

        Result result = new Result();
        if (0 >= sn) {
            result.setErrorCode(5);
            LOGGER.error("[fms] cleanAlarm iSn is invalid. iSn:{}, result:{}", new Object[] {sn, result});
            return result;
        }

        if (null == username || username.isEmpty()) {
            result.setErrorCode(5);
            LOGGER.error("[fms] cleanAlarm username is null or empty. result:{}", result);
            return result;
        }

        LOGGER.info("[fms] FmsRpcServiceImpl cleanAlarm sn:{}, username:{}.", new Object[] {sn, username});

        // Serial number 42 gives " where iserialno in (42)", the same fragment shape as the
        // model-based cleanAlarm.
        String strUpdateSql = String.format(Locale.ENGLISH, " where iserialno in (%s)", String.valueOf(sn));

        int optStatus = 0;

        try {
            IAlarmCommandDao alarmCommandDaoWithTrans =
                    (IAlarmCommandDao) DaoFactory.getDaoObject(AlarmCommandDaoImpl.class);
            // The user name goes to the DAO together with the fragment and serial number, unlike
            // the model-based variant.
            optStatus = alarmCommandDaoWithTrans.cleanAlarmOperDb(strUpdateSql, sn, username);
        } catch (Exception e) {
            ServiceMethodTransactionRollback.rollbackByHand();
            result.setErrorCode(1);
            LOGGER.error("[fms] cleanAlarm operate db exception.", e);
            LOGGER.error("[fms] cleanAlarm failed, result:{}", result);
            return result;
        }

        // The counter rises by one only when the clear reported 0.
        if (0 == optStatus) {
            FmsModule.getInstance().getDbCounter()
                    .setTblAlarmLogCount(FmsModule.getInstance().getDbCounter().getTblAlarmLogCount() + 1);
        }

        // The DAO status becomes the error code, so 0 here means the clear succeeded.
        result.setErrorCode(optStatus);

        LOGGER.debug("[fms] FmsRpcServiceImpl cleanAlarm leave. result:{}", result);
        return result;
    }

    /**
     * 同步活动告警
     *
     * @param sequence 起始流水号，-1表示从头开始
     * @param count 查询条数
     * @return Result查询结果集
     */
    public Result lstAlarm(int sequence, int count) {
        // Sequence -1 selects the oldest active log rows by occurrence time; any other sequence of
        // 0 or more selects rows with a serial number at or above it, ordered by serial number.
        // Count must lie from 1 to MAX_EVENT_COUNT, and a null DAO result gives 6 while an empty
        // list is success.
        LOGGER.info("[fms] FmsRpcServiceImpl lstAlarm enter. lstAlarm sequence:{}, count:{}.",
                new Object[] {sequence, count});

        Result result = new Result();

        // Values below -1 are rejected with 5; -1 itself is the start-from-the-beginning marker.
        if (sequence < -1) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstAlarm sequence is invalid. sequence:{}, result:{}",
                    new Object[] {sequence, result});
            return result;
        }

        // Count is capped at MAX_EVENT_COUNT, so 2000 is accepted and 2001 returns 5.
        if (count <= 0 || count > MAX_EVENT_COUNT) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstAlarm count is invalid. count:{}, reslut:{}", new Object[] {count, result});
            return result;
        }

        // sql语句
        String strSql;

        // The two statements differ in their placeholders: the first binds only the limit, the
        // second binds the starting serial number and then the limit.
        if (-1 == sequence) {
            strSql = "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, svAlarmCause as alarmcause from (select * from tbl_fm_alarm_log where icleartype = -1 and idisplay = -1 order by dtoccurtime limit ?) as fm_active_alarm_table";
        } else {
            strSql = "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, svAlarmCause as alarmcause from tbl_fm_alarm_log where iserialno >= ? and icleartype = -1 and idisplay = -1 order by iserialno limit ?";
        }

        List<Object> paramList = new ArrayList<Object>();
        // The parameter order must match the placeholders; sequence -1 with count 50 binds [50],
        // while sequence 100 with count 50 binds [100, 50].
        if (-1 != sequence) {
            paramList.add(sequence);
        }

        // The count is always the last bound value because LIMIT is the last placeholder in both
        // statements.
        paramList.add(count);

        List<Map<String, Object>> alarmList = alarmCommandDao.queryLstAlarm(strSql, paramList);

        // Only a null list counts as a failure; an empty list is returned with code 0.
        if (null == alarmList) {
            result.setErrorCode(6);
            result.setObject(alarmList);
            LOGGER.error("[fms] lstAlarm alarmList is null. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(alarmList);

        LOGGER.debug("[fms] query success, lstAlarm size:{}.", new Object[] {alarmList.size()});
        return result;
    }

    /**
     * 历史告警查询
     *
     * @param pageIndx 页索引
     * @param pageCount 每页条数
     * @param orderCondMap 排序条件
     * @param queryCondMap 查询条件
     * @return Result查询结果集
     */
    public Result lstAlarmLog(int pageIndx, int pageCount, Map<String, String> orderCondMap,
            Map<String, String> queryCondMap) {
        // Pages through alarm log and event log rows together. The query condition text is
        // inserted six times into the statement, three times in the total-count subquery and three
        // in the main query, and the order clause once at the end. Its bound values are therefore
        // repeated six times in the same order, and a null condition or order clause returns 5.
        LOGGER.info("[fms] FmsRpcServiceImpl lstAlarmLog enter. pageIndx:{}, pageCount:{}, "
                + "orderConditionMap:{}, queryConditionMap:{}", new Object[] {pageIndx, pageCount, orderCondMap,
                queryCondMap});

        Result result = new Result();

        // Page index starts at 1 and page size runs from 1 to MAX_EVENT_COUNT; page 0 or size 2001
        // returns 5.
        if (pageIndx < 1 || pageCount < 1
                || pageCount > MAX_EVENT_COUNT) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstAlarmLog pageIndx or pageCount is invalid. pageIndx:{}, "
                    + "pageCount:{}, result:{}", new Object[] {pageIndx, pageCount, result});
            return result;
        }

        // 存放参数的list
        List<Object> querParamList = new ArrayList<Object>();
        // 带入查询语句中的参数
        List<Object> paramList = new ArrayList<Object>();

        // 解析查询条件
        String strQueCond = AlarmUtil.assembleQuerCond(queryCondMap, querParamList);

        // Each of the six inserted copies of the condition carries its own placeholders; two
        // values a, b give a, b repeated six times, twelve bound values in all.
        if (!querParamList.isEmpty()) {
            for (int i = 0; i < 6; i++) {
                for (Object querParam : querParamList) {
                    paramList.add(querParam);
                }
            }
        }
        // 解析排序条件
        String strOrderCond = AlarmUtil.assembleOrdCond(orderCondMap);

        // Both assembled clauses must be non-null; the parameter lists built above are then
        // discarded with the 5 error.
        if (null == strQueCond || null == strOrderCond) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstAlarmLog param is invalid. orderCondMap:{}, queryCondMap:{}, result:{}",
                    new Object[] {orderCondMap, queryCondMap, result});
            return result;
        }

        // Seven format arguments for the seven %s markers: six copies of the condition followed by
        // the order clause.
        List<Object> params = new ArrayList<Object>();
        params.add(strQueCond);
        params.add(strQueCond);
        params.add(strQueCond);
        params.add(strQueCond);
        params.add(strQueCond);
        params.add(strQueCond);
        // The order clause is appended last because the final %s follows the union subquery.
        params.add(strOrderCond);

        // 拼接查询语句
        String strQuerySql =
                String.format(Locale.ENGLISH, "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svLocationInfo as location, svadditionalinfo as parameter, (select cast(count(*) as text) from (select * from tbl_fm_alarm_log where %s and ialarmcategory = 1 or (iserialno, dtoccurtime, isyncno) in (select iserialno, max(dtoccurtime), max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) group by iserialno) and idisplay = 1 and icleartype = -1 and %s union all select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log) as totalCount, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear, cast(icleartype as text) as cleartype from (select * from tbl_fm_alarm_log where %s and ialarmcategory = 1 or (iserialno, dtoccurtime, isyncno) in (select iserialno, max(dtoccurtime), max(isyncno) from tbl_fm_alarm_log where (ialarmcategory = 0 or ialarmcategory = 4) group by iserialno) and idisplay = 1 and icleartype = -1 and %s union all select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log %s", (Object[]) params.toArray());

        LOGGER.info("[fms] lstAlarmLog strQuerySql:{}, paramList:{}", new Object[] {strQuerySql, paramList});

        // 分页条件查询
        List<Map<String, Object>> alarmList =
                alarmCommandDao.pagingQueryLogTbl(strQuerySql, pageIndx, pageCount, paramList);

        // A null page from the DAO gives 6; an empty page is returned with code 0.
        if (null == alarmList) {
            result.setErrorCode(6);
            result.setObject(alarmList);
            LOGGER.error("[fms] lstAlarmLog alarmList is null. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(alarmList);

        LOGGER.debug("[fms] query success. lstAlarmLog size:{}.", new Object[] {alarmList.size()});
        return result;
    }

    /**
     * 插入一条告警屏蔽规则
     *
     * @param strAlarmId 告警id
     * @param serviceName 服务名
     * @param source 来源
     * @param clusterId 集群id
     * @return Result 操作结果
     */
    public Result addMaskRule(String strAlarmId, String serviceName, String source, String clusterId) {
        // Serialized on this instance. For BACKUP_ALARMID two rules are written: when the source
        // equals OMS_CLUSTER_ID, one for that source and one for the given cluster ID; otherwise
        // one for the source and one for OMS_CLUSTER_ID. The first write's result is not returned;
        // the caller gets the second write's Result.
        LOGGER.debug("[fms] FmsRpcServiceImpl addMaskRule enter. alarmId:{}.", strAlarmId);
        synchronized (this) {
            // For example BACKUP_ALARMID with source OMS_CLUSTER_ID and cluster ID "3" writes
            // rules for OMS_CLUSTER_ID and for "3".
            if (BACKUP_ALARMID.equals(strAlarmId) && OMS_CLUSTER_ID.equals(source)) {
                addMaskRuleAdaptor(strAlarmId, serviceName, source);
                return addMaskRuleAdaptor(strAlarmId, serviceName, clusterId);
            } else if (BACKUP_ALARMID.equals(strAlarmId) && !(OMS_CLUSTER_ID.equals(source))) {
                addMaskRuleAdaptor(strAlarmId, serviceName, source);
                return addMaskRuleAdaptor(strAlarmId, serviceName, OMS_CLUSTER_ID);
            } else {
                // Every other alarm ID writes exactly one rule, for the given source.
                return addMaskRuleAdaptor(strAlarmId, serviceName, source);
            }
        }
    }

    /**
     * The DAO write comes first; on failure 6 is returned and the in-memory mask list is not
     * changed. On success the key is the plain concatenation of alarm ID, service name and source,
     * so "100", "svcA", "1" give "100svcA1".
     */
    private Result addMaskRuleAdaptor(String strAlarmId, String serviceName, String source) {
        Result result = new Result();
        List<String> maskExtAlarmLst = AlarmStaticDataManager.getInstance().getMaskExtAlarmLst();
        if (!alarmCommandDao.addMaskRule(strAlarmId, serviceName, source)) {
            result.setErrorCode(6);
            LOGGER.error("[fms] addMaskRule failed. alarmId:{}, result:{}", new Object[] {strAlarmId, result});
            return result;
        }
        // This list is the one later read by addMaskRules and delMaskRules to decide whether a
        // rule already exists.
        maskExtAlarmLst.add(strAlarmId + serviceName + source);
        result.setErrorCode(0);
        LOGGER.info("[fms] addMaskRule success. alarmId:{}, result:{}", new Object[] {strAlarmId, result});
        return result;
    }

    /**
     * Validates the whole map through AlarmUtil.validateAlarmId and returns its code if nonzero.
     * It then checks every requested rule against the mask list before writing any, returning 7 if
     * one already exists, and only then adds rules map entry by map entry. The Result returned is
     * the one from the last entry processed.
     */
    public Result addMaskRules(Map<String, List<String>> maskRuleMap, String cluterId) {
        Result result = new Result();
        int iRet = AlarmUtil.validateAlarmId(maskRuleMap);
        if (0 != iRet) {
            LOGGER.error("[fms] alarmId is invalid or already exist. result:{}", result);
            result.setErrorCode(iRet);
            return result;
        }
        List<String> maskExtAlarmLst = AlarmStaticDataManager.getInstance().getMaskExtAlarmLst();
        for (Map.Entry<String, List<String>> entry : maskRuleMap.entrySet()) {
            // Keys are "serviceName/source"; "svcA/2" splits into svcA and 2. A key with no slash
            // would leave value[1] missing and fail here.
            String[] value = entry.getKey().split("\\/");
            String serviceName = value[0];
            String source = value[1];
            List<String> alarmIdLst = entry.getValue();
            for (String strAlarmId : alarmIdLst) {
                // The lookup key must be built exactly as addMaskRuleAdaptor builds it, alarm ID
                // then service name then source.
                if (maskExtAlarmLst.contains(strAlarmId + serviceName + source)) {
                    LOGGER.error("[fms] addMaskRule alarmId already exists in maskExtAlarmLst, alarmId:{}",
                            strAlarmId);
                    result.setErrorCode(7);
                    return result;
                }
            }
        }
        // Each entry is written by addMaskRuleList, which also applies the BACKUP_ALARMID pairing
        // through addMaskRule.
        for (Map.Entry<String, List<String>> entry : maskRuleMap.entrySet()) {
            result = addMaskRuleList(entry.getValue(), entry.getKey(), cluterId);
        }
        return result;
    }

    /**
     * 批量插入告警屏蔽规则
     *
     * @param alarmIdList 告警id列表
     * @param key 服务名/来源
     * @param clusterId 集群id
     * @return Result 操作结果
     */
    public Result addMaskRuleList(List<String> alarmIdList, String key, String clusterId) {
        // Adds the rules one alarm ID at a time and stops at the first failure, copying its error
        // code; rules written before that failure stay in place. The key must contain a slash
        // separating service name and source.
        LOGGER.debug("[fms] FmsRpcServiceImpl addMaskRuleList enter. alarmIdList:{}.", alarmIdList);

        Result result = new Result();
        Result singleResult = null;
        // Same "serviceName/source" split as addMaskRules; only the first two parts are used.
        String[] value = key.split("\\/");
        String serviceName = value[0];
        String source = value[1];
        for (String strAlarmId : alarmIdList) {
            singleResult = addMaskRule(strAlarmId, serviceName, source, clusterId);
            if (singleResult.getErrorCode() != 0) {
                LOGGER.error("Failed to add alarm rule for alarm {}, service:{}, source:{}.",
                        new Object[] {strAlarmId, serviceName, source});
                result.setErrorCode(singleResult.getErrorCode());
                return result;
            }
        }
        result.setErrorCode(0);
        LOGGER.info("[fms] Finish to addMaskRuleList. Alarm list:{}, result:{}", new Object[] {alarmIdList, result});
        return result;
    }

    /**
     * 删除一条告警屏蔽规则
     *
     * @param strAlarmId 告警id
     * @param serviceName 服务名
     * @param source 来源
     * @param clusterId 集群id
     * @return Result 操作结果
     */
    @ServiceMethodWithTransaction
    public Result delMaskRule(String strAlarmId, String serviceName, String source, String clusterId) {
        // Serialized on this instance; the nested block takes the same monitor again, which Java
        // allows because monitors are reentrant. BACKUP_ALARMID removes two rules, mirroring
        // addMaskRule, and only the second removal's Result is returned.
        LOGGER.debug("[fms] FmsRpcServiceImpl delMaskRule enter. alarmId is : {}", strAlarmId);
        synchronized (this) {
            synchronized (this) {
                // With source OMS_CLUSTER_ID, the cluster-ID rule is removed first and the
                // returned Result is that of removing the OMS_CLUSTER_ID rule.
                if (BACKUP_ALARMID.equals(strAlarmId) && OMS_CLUSTER_ID.equals(source)) {
                    delMaskRuleAdaptor(strAlarmId, serviceName, clusterId);
                    return delMaskRuleAdaptor(strAlarmId, serviceName, source);
                } else if (BACKUP_ALARMID.equals(strAlarmId) && !(OMS_CLUSTER_ID.equals(source))) {
                    delMaskRuleAdaptor(strAlarmId, serviceName, source);
                    return delMaskRuleAdaptor(strAlarmId, serviceName, OMS_CLUSTER_ID);
                } else {
                    return delMaskRuleAdaptor(strAlarmId, serviceName, source);
                }
            }
        }
    }

    /**
     * Deletes through a DAO from DaoFactory. If it throws, the deletion is rolled back by hand, 6
     * is returned and the mask list is kept. Otherwise the concatenated key is removed from the
     * mask list whatever status the DAO returned, and that status becomes the error code.
     */
    public Result delMaskRuleAdaptor(String strAlarmId, String serviceName, String source) {
        Result result = new Result();
        List<String> maskExtAlarmLst = AlarmStaticDataManager.getInstance().getMaskExtAlarmLst();

        int optStatus = 0;

        try {
            IAlarmCommandDao alarmCommandDaoWithTrans =
                    (IAlarmCommandDao) DaoFactory.getDaoObject(AlarmCommandDaoImpl.class);
            optStatus = alarmCommandDaoWithTrans.delMaskRule(strAlarmId, serviceName, source);
        } catch (Exception e) {
            ServiceMethodTransactionRollback.rollbackByHand();
            result.setErrorCode(6);
            LOGGER.error("[fms] delMaskRule failed, alarmId:{}, result:{}", new Object[] {strAlarmId, result});
            LOGGER.error("[fms] delMaskRule operate db exception.", e);
            return result;
        }
        // The removed key uses the same alarm ID, service name, source concatenation that
        // addMaskRuleAdaptor appends.
        maskExtAlarmLst.remove(strAlarmId + serviceName + source);
        result.setErrorCode(optStatus);
        LOGGER.debug("[fms] delMaskRule success. alarmId:{}, result:{}", new Object[] {strAlarmId, result});
        return result;
    }

    /**
     * Validates the map through AlarmUtil.validateAlarmId, then requires every requested rule to
     * be present in the mask list, returning 8 at the first one missing before any deletion.
     * Deletions then run per map entry, and the last entry's Result is returned.
     */
    public Result delMaskRules(Map<String, List<String>> cancleMaskRuleMap, String clusterId) {
        Result result = new Result();
        int iRet = AlarmUtil.validateAlarmId(cancleMaskRuleMap);
        if (0 != iRet) {
            LOGGER.error("[fms] alarmId is invalid. result:{}", result);
            result.setErrorCode(iRet);
            return result;
        }
        List<String> maskExtAlarmLst = AlarmStaticDataManager.getInstance().getMaskExtAlarmLst();
        for (Map.Entry<String, List<String>> entry : cancleMaskRuleMap.entrySet()) {
            String[] value = entry.getKey().split("\\/");
            String serviceName = value[0];
            String source = value[1];
            List<String> alarmIdLst = entry.getValue();
            for (String strAlarmId : alarmIdLst) {
                // Absence of any single rule blocks the whole request, so a partly masked set is
                // not removed.
                if (!(maskExtAlarmLst.contains(strAlarmId + serviceName + source))) {
                    LOGGER.error("[fms] rule not exist in maskExtAlarmLst. alarmId:{}", strAlarmId);
                    result.setErrorCode(8);
                    return result;
                }
            }
        }
        for (Map.Entry<String, List<String>> entry : cancleMaskRuleMap.entrySet()) {
            result = delMaskRuleList(entry.getValue(), entry.getKey(), clusterId);
        }
        return result;
    }

    /**
     * 批量删除告警屏蔽规则
     *
     * @param alarmIdList 告警id列表
     * @param key 服务名/来源
     * @param clusterId 集群id
     * @return Result 操作结果
     */
    @ServiceMethodWithTransaction
    public Result delMaskRuleList(List<String> alarmIdList, String key, String clusterId) {
        // Removes the rules one alarm ID at a time and stops at the first nonzero result, copying
        // its code; rules removed before that point stay removed.
        LOGGER.debug("[fms] FmsRpcServiceImpl delMaskRuleList enter. alarmIdList is : {}", alarmIdList);

        Result result = new Result();
        Result singleResult = null;
        String[] value = key.split("\\/");
        String serviceName = value[0];
        String source = value[1];

        for (String strAlarmId : alarmIdList) {
            singleResult = delMaskRule(strAlarmId, serviceName, source, clusterId);
            if (singleResult.getErrorCode() != 0) {
                LOGGER.error("Failed to del alarm rule for alarm {}.", strAlarmId);
                result.setErrorCode(singleResult.getErrorCode());
                return result;
            }
        }

        result.setErrorCode(0);
        LOGGER.debug("[fms] finish to delMaskRuleList. alarmIdList:{}, result:{}",
                new Object[] {alarmIdList, result});
        return result;
    }

    /**
     * 查询告警屏蔽规则列表
     *
     * @return Result 查询结果
     */
    public Result lstMaskRule() {
        // A null DAO result gives 6; an empty list is still success with code 0 and the empty list
        // attached.
        LOGGER.debug("[fms] FmsRpcServiceImpl lstMaskRule enter");

        Result result = new Result();

        List<String> maskRuleIdList = alarmCommandDao.queryLstMaskRule();
        if (null == maskRuleIdList) {
            result.setErrorCode(6);
            LOGGER.error("[fms] query failed. lstMaskRule result:{}", result);
            return result;
        }

        // 查询到
        result.setErrorCode(0);
        result.setObject(maskRuleIdList);
        LOGGER.debug("[fms] query success. result:{}", result);
        return result;
    }

    /**
     * 同步过滤的活动告警表
     *
     * @param sequence 起始流水号，-1表示从头开始
     * @param count 查询条数
     * @return Result查询结果集
     */
    public Result lstFilterAlarm(int sequence, int count) {
        // Like lstAlarm but reads the active-alarm table with display flag 1 and orders by
        // occurrence time. For a sequence other than -1 it finds the occurrence time of the first
        // matching row at or above that serial number and returns rows from that time on. If no
        // row qualifies, the subquery gives NULL and the comparison matches nothing.
        LOGGER.debug("[fms] FmsRpcServiceImpl lstFilterAlarm enter. syncFilterAlarm sequence: {}, count: {}.",
                new Object[] {sequence, count});

        Result result = new Result();

        // -1 starts from the oldest row; values below -1 return 5.
        if (sequence < -1) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstFilterAlarm sequence is invalid. sequence:{}, result:{}",
                    new Object[] {sequence, result});
            return result;
        }

        // Count must run from 1 to MAX_EVENT_COUNT, as in lstAlarm.
        if (count <= 0 || count > MAX_EVENT_COUNT) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstFilterAlarm count is invalid. count:{}, result:{}", new Object[] {count, result});
            return result;
        }

        String strSql;

        // The -1 statement binds only the limit; the other binds the serial number for the inner
        // lookup and then the limit.
        if (-1 == sequence) {
            strSql = "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID from (select * from tbl_fm_alarm_active where icleartype = -1 and idisplay = 1 order by dtoccurtime limit ?) as fm_active_alarm_table";
        } else {
            // The inner query takes only one row (limit 1), so the cut-off time comes from the
            // lowest qualifying serial number, not from the earliest occurrence.
            strSql = "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID from (select * from tbl_fm_alarm_active where dtoccurtime >= (select dtoccurtime from tbl_fm_alarm_active where iserialno >= ? and icleartype = -1 and idisplay = 1 order by iserialno limit 1) and icleartype = -1 and idisplay = 1 order by dtoccurtime limit ?) as fm_active_alarm_table";
        }

        // Sequence 100 with count 20 binds [100, 20]; sequence -1 binds [20].
        List<Object> param = new ArrayList<Object>();
        if (-1 != sequence) {
            param.add(sequence);
        }
        param.add(count);

        // Shares queryLstAlarm with lstAlarm; only the SQL and the parameters differ.
        List<Map<String, Object>> alarmList = alarmCommandDao.queryLstAlarm(strSql, param);

        if (null == alarmList) {
            result.setErrorCode(6);
            result.setObject(alarmList);
            LOGGER.error("[fms] lstFilterAlarm alarmList is null. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(alarmList);

        LOGGER.debug("[fms] query success. lstFilterAlarm size:{}, result:{}",
                new Object[] {alarmList.size(), result});
        return result;
    }

    /**
     * 查询缓存条件表内容
     *
     * @return Result 查询结果
     */
    public Result lstSavingCondition() {
        // 日志：进入接口
        LOGGER.debug("[fms] FmsRpcServiceImpl lstSavingCondition enter");

        // Reads the deposit condition and returns its first row with the "passwd" value decrypted
        // in place. A null list or null first row sets 6; an empty table returns the Result with
        // no object and no error code set here.
        Result result = new Result();

        List<Map<String, Object>> savingCondList = alarmCommandDao.lstSavingCondition();
        // Null from the DAO is the failure signal; it is distinct from an empty list.
        if (null == savingCondList) // 执行失败
        {
            result.setErrorCode(6);
            LOGGER.error("[fms] query failed. lstSavingCondition result:{}", result);
            return result;
        }

        // No stored condition is not an error; the caller receives a Result without an object.
        if (true == savingCondList.isEmpty()) // 表中没有记录
        {
            LOGGER.debug("[fms] query success. lstSavingCondition is empty, result:{}", result);
            return result;
        }

        // 取出记录
        Map<String, Object> savingCondMap = savingCondList.get(0);

        // Only the first row is used, even if the table holds more.
        if (null == savingCondMap) {
            result.setErrorCode(6);
            LOGGER.error("[fms] query failed. lstSavingCondition result:{}", result);
            return result;
        }

        // 解密
        String password = decEncManager.decryptStr((String) savingCondMap.get("passwd"));
        // The decrypted password replaces the stored value in the same map object that is
        // returned.
        savingCondMap.put("passwd", password);

        result.setObject(savingCondMap);
        LOGGER.debug("[fms] query success.");
        return result;
    }

    /**
     * 更新缓存条件表内容
     *
     * @param saveConditionMap 缓存条件
     * @return Result 更新结果
     */
    public Result updateSavingCondition(Map<String, String> saveConditionMap) {
        // A null or empty map or enable value gives 5. Exactly "OFF" only switches the condition
        // off. Any other enable value is checked by DepositeTaskUtil.updateSavingCondForOn,
        // stored, and then reread; if the stored status is 1 a deposit of log records starts at
        // once. On success no error code is set here.
        LOGGER.debug("[fms] FmsRpcServiceImpl updateSavingCondition enter.");
        // 定义返回值
        Result result = new Result();

        // 对入参的空指针判断
        if (FmsUtil.isEmpty(saveConditionMap)) {
            result.setErrorCode(5);
            LOGGER.error("[fms] saveConditionMap is null or empty.");
            return result;
        }

        // The enable value picks the branch; the comparison with "OFF" is case-sensitive, so "off"
        // takes the switch-on path.
        String strEnable = saveConditionMap.get("enable");
        if (FmsUtil.isEmpty(strEnable)) {
            result.setErrorCode(5);
            LOGGER.error("[fms] enable is null or empty.");
            return result;
        }

        // 状态更改成OFF时候的处理。
        if (true == strEnable.equals("OFF")) {
            // Only the enable string is stored on this path; other keys in the map are ignored.
            boolean isUpDateSuc = alarmCommandDao.updateSavingCondForOff(strEnable);
            if (false == isUpDateSuc) {
                result.setErrorCode(6);
                LOGGER.error("[fms] updateSavingCondition failed.");
                return result;
            }
            LOGGER.info("[fms] FmsRpcServiceImpl updateSavingCondition success.");
            return result;
        }

        // Validation runs before anything is written, and its nonzero code is returned as the
        // error code.
        int iRet = DepositeTaskUtil.updateSavingCondForOn(saveConditionMap);
        if (0 != iRet) {
            LOGGER.error("[fms] updateSavingCondition failed.");
            result.setErrorCode(iRet);
            return result;
        }

        // 状态更改成ON时候的处理。
        boolean isUpDateSuc = alarmCommandDao.updateSavingCondForOn(saveConditionMap);
        // A failed store returns 6, and the reread and deposit below are skipped.
        if (false == isUpDateSuc) {
            LOGGER.error("[fms] updateSavingCondition failed.");
            result.setErrorCode(6);
            return result;
        }

        // The condition is reread from the table rather than taken from the input map, so the
        // status checked is the stored one.
        List<Map<String, Object>> savingCondlist = alarmCommandDao.lstSavingCondition();
        if (null != savingCondlist && !savingCondlist.isEmpty()) {
            // The status column is read as an Integer; only the value 1 starts the deposit task.
            if (1 == ((Integer) savingCondlist.get(0).get("status")).intValue()) {
                DepositeOperateTask.getInstance().depositeLogRecord();
            }
        }

        LOGGER.info("[fms] FmsRpcServiceImpl updateSavingCondition success.");
        return result;
    }

    /**
     * 获取邮件消息。
     */
    public Result lstMailRule() {
        // Fetches the notify DAO into the shared field, reads the mail rule and returns its first
        // row with "sender", "userpassword" and "receiver" decrypted in place. DAO creation
        // failure, a null list or a null first row gives 6; an empty table gives 0 with no object.
        LOGGER.debug("[fms] FmsRpcServiceImpl lstMailRule enter.");

        Result result = new Result();

        try {
            // The DAO is fetched on every call and assigned to the shared field before use.
            iNotifyDao = (INotifyDao) DaoFactory.getDaoObject(NotifyDaoImpl.class);
        } catch (Exception e) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMailRule, and create NodeInfoDaoImpl failure.", e);
            return result;
        }

        List<Map<String, Object>> mailRuleLst = iNotifyDao.queryLstMailRule();
        if (null == mailRuleLst) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMailRule, mailRuleLst is null.");
            return result;
        }

        // An empty table is success with no mail rule attached.
        if (true == mailRuleLst.isEmpty()) {
            result.setErrorCode(0);
            LOGGER.debug("[fms] FmsRpcServiceImpl lstMailRule Exit.");
            return result;
        }

        // 取出记录。
        Map<String, Object> mailRuleMap = mailRuleLst.get(0);
        // Only the first row is used; a null first row is treated as a query failure.
        if (null == mailRuleMap) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMailRule, mailRuleMap is null.");
            return result;
        }
        // 解密
        String sender = decEncManager.decryptStr((String) mailRuleMap.get("sender"));
        // Each decrypted value overwrites the encrypted one in the same map that is returned.
        mailRuleMap.put("sender", sender);
        String userPassword =
                decEncManager.decryptStr((String) mailRuleMap.get("userpassword"));
        mailRuleMap.put("userpassword", userPassword);
        String receiver = decEncManager.decryptStr((String) mailRuleMap.get("receiver"));
        mailRuleMap.put("receiver", receiver);

        result.setErrorCode(0);
        result.setObject(mailRuleMap);
        LOGGER.debug("[fms] FmsRpcServiceImpl lstMailRule Exit.");
        return result;
    }

    /**
     * 更新邮件消息。
     */
    public Result updateMailRule(Map<String, String> mailRule) {
        // Checks run in order: empty map gives 5, DAO creation failure gives 6, missing "needsend"
        // gives 5. A closing value only closes the mail rule; any other value is validated by
        // NotifyRuleUtil and then stored. Failures to close or store give 6, and on success no
        // error code is set here.
        LOGGER.debug("[fms] FmsRpcServiceImpl updateMailRule enter.");

        Result result = new Result();

        // 检查输入参数。
        if (FmsUtil.isEmpty(mailRule)) {
            result.setErrorCode(5);
            LOGGER.error("[fms] MailAndMsgRuleUtil updateMailRule, mailRule is null or empty.");
            return result;
        }

        try {
            iNotifyDao = (INotifyDao) DaoFactory.getDaoObject(NotifyDaoImpl.class);
        } catch (Exception e) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMailRule, and create NodeInfoDaoImpl failure.", e);
            return result;
        }

        // The "needsend" value picks the branch, so it is checked before any validation of the
        // other fields.
        String needSend = mailRule.get("needsend");
        if (null == needSend) {
            result.setErrorCode(5);
            LOGGER.error("[fms] MailAndMsgRuleUtil updateMailRule, needSend is null.");
            return result;
        }

        // Closing skips the field checks entirely; a rule can be closed with only "needsend"
        // supplied.
        if (true == NotifyRuleUtil.isCloseRule(needSend)) {
            if (false == iNotifyDao.closeMailRule()) {
                result.setErrorCode(6);
                LOGGER.error("[fms] MailAndMsgRuleUtil updateMailRule, closeMailRule failed.");
                return result;
            }

            LOGGER.debug("[fms] FmsRpcServiceImpl updateMailRule Exit.");
            return result;
        }

        // 对数据进行合法性检查，包括非空判断等
        int iCheckResult = NotifyRuleUtil.checkMailRuleParams(mailRule);
        // The validator's nonzero code is passed through as the error code.
        if (0 != iCheckResult) {
            result.setErrorCode(iCheckResult);
            LOGGER.error("[fms] FmsRpcServiceImpl updateMailRule, mailRule's params illegal.");
            return result;
        }

        // The map is handed to the DAO as received.
        if (false == iNotifyDao.updateMailRule(mailRule)) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl updateMailRule, updateMailRule operation failure.");
            return result;
        }
        LOGGER.debug("[fms] FmsRpcServiceImpl updateMailRule Exit.");
        return result;
    }

    /**
     * 获取短信消息。
     */
    public Result lstMsgRule() {
        // Same flow as lstMailRule but on the message rule, and only "receiver" is decrypted in
        // place before the first row is returned.
        LOGGER.debug("[fms] FmsRpcServiceImpl lstMsgRule enter.");

        Result result = new Result();

        try {
            iNotifyDao = (INotifyDao) DaoFactory.getDaoObject(NotifyDaoImpl.class);
        } catch (Exception e) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMailRule, and create NodeInfoDaoImpl failure.", e);
            return result;
        }

        // 查询短信消息表。
        List<Map<String, Object>> msgRuleLst = iNotifyDao.queryLstMsgRule();
        if (null == msgRuleLst) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMsgRule, mailRuleLst is null.");
            return result;
        }

        // An empty table is success with code 0 and no object attached.
        if (true == msgRuleLst.isEmpty()) {
            result.setErrorCode(0);
            LOGGER.debug("[fms] FmsRpcServiceImpl lstMsgRule Exit.");
            return result;
        }

        // 取出记录。
        Map<String, Object> msgRuleMap = msgRuleLst.get(0);
        // Only the first row is used; null there gives 6.
        if (null == msgRuleMap) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl lstMsgRule, lstMsgRule is null.");
            return result;
        }
        // 解密。
        String receiver = decEncManager.decryptStr((String) msgRuleMap.get("receiver"));
        // The decrypted receiver overwrites the stored value in the returned map.
        msgRuleMap.put("receiver", receiver);

        result.setErrorCode(0);
        result.setObject(msgRuleMap);
        LOGGER.debug("[fms] FmsRpcServiceImpl lstMsgRule Exit.");
        return result;
    }

    /**
     * 更新短信消息。
     */
    public Result updateMsgRule(Map<String, String> msgRule) {
        // Mirrors updateMailRule for the message rule: empty map 5, DAO failure 6, missing
        // "needsend" 5, a closing value closes the rule, otherwise
        // NotifyRuleUtil.checkMsgRuleParams must return 0 before the rule is stored.
        LOGGER.debug("[fms] FmsRpcServiceImpl updateMsgRule enter.");

        Result result = new Result();

        // 检查输入参数。
        if (FmsUtil.isEmpty(msgRule)) {
            LOGGER.error("[fms] FmsRpcServiceImpl updateMsgRule, msgRule is null or empty.");
            result.setErrorCode(5);
            return result;
        }

        try {
            iNotifyDao = (INotifyDao) DaoFactory.getDaoObject(NotifyDaoImpl.class);
        } catch (Exception e) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl updateMsgRule, and create NodeInfoDaoImpl failure.", e);
            return result;
        }

        String needSend = msgRule.get("needsend");
        // Null "needsend" is rejected, but an empty value is passed on to
        // NotifyRuleUtil.isCloseRule.
        if (null == needSend) {
            result.setErrorCode(5);
            LOGGER.error("[fms] MailAndMsgRuleUtil updateMsgRule, needSend is null.");
            return result;
        }

        if (true == NotifyRuleUtil.isCloseRule(needSend)) {
            if (false == iNotifyDao.closeMsgRule()) {
                result.setErrorCode(6);
                LOGGER.error("[fms] FmsRpcServiceImpl updateMsgRule, closeMsgRule failed.");
                return result;
            }

            LOGGER.debug("[fms] FmsRpcServiceImpl updateMsgRule Exit.");
            return result;
        }

        // 对数据进行合法性检查，包括非空判断等。
        int iCheckRsult = NotifyRuleUtil.checkMsgRuleParams(msgRule);
        // A nonzero check code is returned as is and nothing is stored.
        if (0 != iCheckRsult) {
            result.setErrorCode(iCheckRsult);
            LOGGER.error("[fms] FmsRpcServiceImpl updateMsgRule, msgRule params illegal.");
            return result;
        }

        // 存到数据库中。
        if (false == iNotifyDao.updateMsgRule(msgRule)) {
            result.setErrorCode(6);
            LOGGER.error("[fms] FmsRpcServiceImpl updateMsgRule, updateMsgRule failure.");
            return result;
        }
        LOGGER.debug("[fms] FmsRpcServiceImpl updateMsgRule Exit.");
        return result;
    }

    /**
     * 根据告警ID和来源查询告警状态。
     *
     * @param strAlarmID 告警编号
     * @param strResourceID 资源编号
     * @return Map<String, Integer> 告警状态，查询不到时返回null
     */
    public Map<String, Integer> syncOneAlarmInfo(String strAlarmID, String strResourceID) {
        // Returns null for a blank alarm or resource ID and for no matching alarm; otherwise a
        // one-entry map whose "status" value is the clear type of the first alarm the DAO
        // returned.
        LOGGER.debug("[fms] syncOneAlarmInfo  enter.");

        if (FmsUtil.isEmpty(strAlarmID) || FmsUtil.isEmpty(strResourceID)) {
            LOGGER.error("[fms] param is invalid, strAlarmID:{}; strResourceID:{}",
                    new Object[] {strAlarmID, strResourceID});
            return null;
        }
        // 查询告警。
        List<AlarmModel> alarmList = alarmCommandDao.queryAlarmInfo(strAlarmID, strResourceID);

        if (null == alarmList || alarmList.isEmpty()) {
            LOGGER.info("[fms] syncOneAlarmInfo result is null.");
            return null;
        }
        LOGGER.debug("[fms] strAlarmID:{}; strResourceID:{}; result:{}",
                new Object[] {strAlarmID, strResourceID, alarmList});
        Map<String, Integer> resultMap = new HashMap<String, Integer>();
        // Only the first returned alarm is used, so the DAO's ordering decides which record's
        // clear type is reported.
        resultMap.put("status", alarmList.get(0).getIClearType());
        LOGGER.debug("[fms] syncOneAlarmInfo leave.");
        return resultMap;
    }

    /**
     * 根据告警流水号获取唯一告警
     *
     * @param sequence 告警流水号
     * @return Result 告警列表信息
     */
    public Result querySpecifyAlarmInfo(int sequence) {
        // Requires a positive serial number, else 5. The inner query keeps only the log row with
        // the highest sync number for that serial, so the list has at most one entry; an empty
        // list still returns 0, and a null list returns 6.
        LOGGER.info("[fms] FmsRpcServiceImpl querySpecifyAlarmInfo enter. alrm sequence:{}.", sequence);

        Result result = new Result();

        if (sequence <= 0) {
            result.setErrorCode(5);
            LOGGER.error("[fms] alarm sequence is invalid. sequence:{}, result:{}", new Object[] {sequence, result});
            return result;
        }

        // 调用dao接口去查询
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(sequence);

        List<Map<String, Object>> alarmList =
                alarmCommandDao.queryLstAlarm("select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, svAlarmCause as alarmcause from (select * from tbl_fm_alarm_log where iserialno = ? order by isyncno desc limit 1) as fm_log_alarm_table", paramList);

        if (null == alarmList) {
            result.setErrorCode(6);
            result.setObject(alarmList);
            LOGGER.error("[fms] querySpecifyAlarmInfo alarmList is null. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(alarmList);
        LOGGER.debug("[fms] querySpecifyAlarmInfo success, result:{}", result);
        return result;
    }

    /**
     * 清除一条告警
     *
     * @param sn 流水号
     * @param username 操作用户
     * @return Result 操作结果码
     */
    @ServiceMethodWithTransaction
    public Result cleanAlarmForBD(int sn, String username) {
        // Delegates to cleanAlarm(int, String) with the same checks, error codes and counter
        // update.
        return cleanAlarm(sn, username);
    }

    /**
     * 获取事件记录信息
     *
     * @param sequence 事件流水号
     * @param count 记录数
     * @return Result 事件列表信息
     */
    public Result lstEvent(int sequence, int count) {
        // Unlike lstAlarm there is no -1 marker: the sequence must be 0 or more and rows come from
        // the event log with a serial number at or above it, ordered by serial number. Count must
        // be above MIN_EVENT_COUNT and at most MAX_EVENT_COUNT, so 1 to 2000.
        LOGGER.info("[fms] FmsRpcServiceImpl lstEvent enter. lstEvent sequence:{}, count:{}.",
                new Object[] {sequence, count});

        Result result = new Result();

        if (sequence < 0) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstEvent sequence is invalid. sequence:{}, result:{}",
                    new Object[] {sequence, result});
            return result;
        }

        // Count 0 and count 2001 both return 5.
        if (count <= MIN_EVENT_COUNT || count > MAX_EVENT_COUNT) {
            result.setErrorCode(5);
            LOGGER.error("[fms] lstEvent count is invalid. count:{}, reslut:{}", new Object[] {count, result});
            return result;
        }

        // 调用dao接口去查询
        String strSql = "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, svAlarmCause as alarmcause from tbl_fm_event_log where iserialno >= ? order by iserialno limit ?";
        // Bound in placeholder order: sequence 30 with count 10 binds [30, 10].
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(sequence);
        paramList.add(count);

        List<Map<String, Object>> eventList = alarmCommandDao.queryLstEvent(strSql, paramList);

        if (null == eventList) {
            result.setErrorCode(6);
            result.setObject(eventList);
            LOGGER.error("[fms] lstEvent eventList is null. sequence:{}, count:{}, result:{}",
                    new Object[] {sequence, count, result});
            return result;
        }

        result.setErrorCode(0);
        result.setObject(eventList);
        LOGGER.debug("[fms] query success, lstEvent size:{}.", new Object[] {eventList.size()});
        return result;
    }

    /**
     * 事件记录查询功能
     *
     * @param pageIndx 页索引
     * @param pageCount 每页条数
     * @param orderCondMap 排序条件表
     * @param queryCondMap 查询条件表
     * @return Result 查询结果
     */
    public Result queryEvent(int pageIndx, int pageCount, Map<String, String> orderCondMap,
            Map<String, String> queryCondMap) {
        // Pages through event log rows of category 2. The condition text is inserted twice, once
        // in the total-count subquery and once in the main query, so its bound values are repeated
        // twice in order; the order clause is inserted last. Page index from 1 and page size from
        // 1 to MAX_EVENT_COUNT, else 5.
        LOGGER.info("[fms] FmsRpcServiceImpl queryEvent enter. pageIndx:{}, pageCount:{}, "
                + "orderConditionMap:{}, queryConditionMap:{}", new Object[] {pageIndx, pageCount, orderCondMap,
                queryCondMap});
        Result result = new Result();

        // 参数检查
        if (pageIndx < 1 || pageCount < 1
                || pageCount > MAX_EVENT_COUNT) {
            result.setErrorCode(5);
            LOGGER.error("[fms] queryEvent pageIndx or pageCount is invalid. pageIndx:{}, "
                    + "pageCount:{}, result:{}", new Object[] {pageIndx, pageCount, result});
            return result;
        }

        // 带入查询列表
        List<Object> queryParamList = new ArrayList<Object>();
        // 查询列表
        List<Object> paramList = new ArrayList<Object>();

        // 调用内部函数对查询条件进行组装
        String strQueCond = AlarmUtil.assembleQuerCond(queryCondMap, queryParamList);

        // Two copies of the condition need two copies of its values; a, b becomes a, b, a, b.
        if (!queryParamList.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                for (Object querParam : queryParamList) {
                    paramList.add(querParam);
                }
            }
        }

        // 调用内部函数对排序条件进行组装
        String strOrderCond = AlarmUtil.assembleOrdCond(orderCondMap);

        if (null == strQueCond || null == strOrderCond) {
            result.setErrorCode(5);
            LOGGER.error("[fms] queryEvent param is invalid. orderCondMap:{}, queryCondMap:{}, result:{}",
                    new Object[] {orderCondMap, queryCondMap, result});
            return result;
        }

        LOGGER.info("[fms] queryEvent strQueCond:{}, paramList:{}", new Object[] {strQueCond, paramList});

        // 返回条件
        List<Object> params = new ArrayList<Object>();
        // Three format arguments for the three %s markers: two conditions and the order clause.
        params.add(strQueCond);
        params.add(strQueCond);
        params.add(strOrderCond);

        // 封装查询语句
        String strQuerySql =
                String.format(Locale.ENGLISH, "select cast(ialarmcategory as text) as type, svalarmid as id, cast(ialarmlevel as text) as level, cast(iserialno as text) as sequence, dtoccurtime as time, dtcleartime as clearTime, dtcleartime as recoveryTime, svclearalarmusername as clearUserName, svadditionalinfo as parameter, svreserved1 as count, svmoc as moc, svdn as sourceID, cast(iisautoclear as text) as autoclear ,cast(isyncno as text) as syncno, svlocationinfo as location, sveventtype as eventtype, cast(icleartype as text) as cleartype, svalarmname as alarmname, svAlarmCause as alarmcause , (select cast (count(*) as text) from (select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log) as totalCount from (select * from tbl_fm_event_log where %s and ialarmcategory = 2) as log %s", (Object[]) params.toArray());

        LOGGER.info("[fms] queryEvent strQuerySql:{}, params:{]", new Object[] {strQuerySql, params});

        // 调用dao接口进行分页查询
        List<Map<String, Object>> eventList =
                alarmCommandDao.pagingQueryLogTbl(strQuerySql, pageIndx, pageCount, paramList);

        if (null == eventList) {
            result.setErrorCode(6);
            result.setObject(eventList);
            LOGGER.error("[fms] queryEvent eventList is null. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(eventList);
        LOGGER.debug("[fms] query success. queryEvent eventList size:{}.", new Object[] {eventList.size()});
        return result;
    }

    /**
     * 告警元数据检查
     *
     * @param alarmDefinitionList 需要检查的告警数据
     * @return Result 检查结果
     */
    public Result checkAlarmDefinition(List<AlarmDefinition> alarmDefinitionList) {
        // Passes the list straight to DynamicUpdateManager and returns its Result; no checks
        // happen here.
        return DynamicUpdateManager.getInstance().checkAlarmDefinition(alarmDefinitionList);
    }

    /**
     * 更新告警元数据
     *
     * @param alarmDefinitionList 更新告警数据
     * @return Result 更新结果
     */
    public Result updateAlarmDefinition(List<AlarmDefinition> alarmDefinitionList) {
        // Passes the list straight to DynamicUpdateManager and returns its Result unchanged.
        return DynamicUpdateManager.getInstance().updateAlarmDefinition(alarmDefinitionList);
    }

    /**
     * 保存第三方平台入参url
     *
     * @param subscribeModel 订阅信息
     * @return Result 成功时对象为生成的id
     */
    public Result registerReport3rdInfo(AlarmSubscribeModel subscribeModel) {
        // A null model or null or empty URL gives 5. Each successful call generates a new UUID,
        // stores it with the URL and returns that ID as the Result object; a failed store gives 6.
        LOGGER.debug("[fms] registerReport3rdInfo enter.");

        Result result = new Result();

        if (null == subscribeModel) {
            result.setErrorCode(5);
            LOGGER.error("[fms] registerReport3rdInfo subscribeModel is null. result:{}", result);
            return result;
        }

        String url = subscribeModel.getUrl();
        if (StringUtils.isEmpty(url)) {
            result.setErrorCode(5);
            LOGGER.error("[fms] registerReport3rdInfo url is null or empty. result:{}", result);
            return result;
        }

        // The ID is generated here, before the insert, so the caller receives the same ID that was
        // stored.
        String id = FmsUtil.generateUUID();

        if (!alarmCommandDao.insertSubcribeInfo(id, url)) {
            result.setErrorCode(6);
            LOGGER.error("[fms] registerReport3rdInfo is fail. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(id);
        LOGGER.debug("[fms] registeReportUrl leave. result:{}", result);
        return result;
    }

    /**
     * 删除第三方平台入参url
     *
     * @param id 唯一编号
     * @return Result 删除结果
     */
    public Result deleteReport3rdInfo(String id) {
        // A null or empty ID gives 5. The DAO returns an int that is read as a status: 0 means
        // success and the ID is returned as the object, and any other value is copied into the
        // error code.
        LOGGER.debug("[fms] deleteReport3rdInfo enter.");

        Result result = new Result();

        if (StringUtils.isEmpty(id)) {
            result.setErrorCode(5);
            LOGGER.error("[fms] deleteReport3rdInfo id is null or empty. result:{}", result);
            return result;
        }

        int resultCnt = alarmCommandDao.deleteSubcribeInfo(id);

        // Although named as a count, the DAO value is treated as a status here; a result of 0 is
        // reported as success.
        if (0 == resultCnt) {
            result.setErrorCode(0);
            result.setObject(id);
            LOGGER.debug("[fms] deleteReport3rdInfo leave. result:{}", result);
        } else {
            result.setErrorCode(resultCnt);
            LOGGER.error("[fms] deleteReport3rdInfo is error. result:{}", result);
        }

        return result;
    }

    /**
     * 查询第三方平台入参url列表
     *
     * @return Result 查询结果
     */
    public Result queryReport3rdInfoList() {
        // Null from the DAO gives 6; an empty list is success with the empty list attached.
        LOGGER.debug("[fms] queryReport3rdInfoList enter.");

        Result result = new Result();

        List<Map<String, Object>> subscribeInfolist = alarmCommandDao.querySubcribeInfoList();

        // 执行失败
        if (null == subscribeInfolist) {
            result.setErrorCode(6);
            LOGGER.error("[fms] queryReport3rdInfoList is fail. result:{}", result);
            return result;
        }

        result.setErrorCode(0);
        result.setObject(subscribeInfolist);
        LOGGER.debug("[fms] queryReport3rdInfoList leave. result:{}", result);
        return result;
    }

    /**
     * 心跳检查
     *
     * @return Result 返回成功
     */
    public Result heartBeat() {
        // Touches no state and queries nothing; the 0 result only shows the service answers.
        LOGGER.debug("[fms] heartBeat enter.");
        Result result = new Result();
        result.setErrorCode(0);
        LOGGER.debug("[fms] heartBeat leave. result:{}", result);
        return result;
    }

    /**
     * 按照服务和集群删除某个服务的告警
     *
     * @return Result 操作结果
     */
    public Result delAlarmService(String serviceName, String clusterId) {
        // No argument checks are made here; the DAO's boolean maps to 0 for true and 6 for false.
        Result result = new Result();
        if (alarmCommandDao.delAlarmService(serviceName, clusterId)) {
            result.setErrorCode(0);
            return result;
        }
        result.setErrorCode(6);
        return result;
    }

    /**
     * 按照角色或者主机删除告警
     *
     * @return Result 操作结果
     */
    public Result delAlarmRoleOrHost(String resourceName, String clusterId) {
        // Same mapping as delAlarmService: 0 when the DAO reports true, 6 otherwise.
        Result result = new Result();
        if (alarmCommandDao.delAlarmRoleOrHost(resourceName, clusterId)) {
            result.setErrorCode(0);
            return result;
        }
        result.setErrorCode(6);
        return result;
    }

    public AlarmSortViewQueryModel queryAlarmSortView(QueryCondition conditionStr, Locale locale) {

        // Like queryAlarm without the level statistics: a null condition returns null, the locale
        // is passed to the SQL builder, and a null page is replaced by an empty model with page
        // count 0.
        LOGGER.debug("[fms] queryAlarmSort enter. conditionStr:{}", conditionStr);

        if (null == conditionStr) {
            LOGGER.error("[fms] queryAlarmSort failed, the param is null.");
            return null;
        }

        List<AlarmSortViewModel> alarmList = new ArrayList<AlarmSortViewModel>();
        AlarmSortViewQueryModel aqm = new AlarmSortViewQueryModel();

        // 封装查询语句
        String sqlStr = conditionStr.getAlarmSortViewSqlByCondition(locale);
        LOGGER.info("[fms] the query sql string is : {}", sqlStr);

        // 根据分页查询告警信息
        AlarmSortViewQueryModel alarmQueryModel =
                alarmCommandDao.queryPageAlarmSortView(conditionStr.getCurrentPageNum(), conditionStr.getSinglePageNum(),
                        sqlStr);
        // The empty model keeps callers from receiving null once the condition was valid.
        if (null == alarmQueryModel) {
            aqm.setAlarmSortViewModels(alarmList);
            aqm.setPageCount(0);
            LOGGER.info("[fms] get nothing from DB.");
        } else {
            aqm = alarmQueryModel;
        }

        LOGGER.debug("[fms] queryAlarmSort leave.");
        return aqm;

    }

    public List<AlarmsAndEventsModel> queryServiceAlarmsAndEvents(int currentPageNum,int singlePageNum,int clusterID, String serviceName) {
        // A null service name returns null. The SQL is built by a new QueryCondition with the
        // cluster ID, the service name and no host, and the DAO's list is returned as is, so null
        // from the DAO also reaches the caller.
        LOGGER.debug("[fms] queryServiceAlarmsAndEvents enter. clusterID={},serviceName={}",
                new Object[] {clusterID, serviceName});
        if (null == serviceName) {
            LOGGER.error("[fms] queryServiceAlarmsAndEvents failed, the param is null.");
            return null;
        }
        // 封装查询语句
        QueryCondition queryCondition = new QueryCondition();
        String sqlStr = queryCondition.getAlarmsAndEventsSql(clusterID, serviceName, null);
        LOGGER.info("[fms] the query sql string is : {}", sqlStr);
        List<AlarmsAndEventsModel> models = alarmCommandDao.queryAlarmsAndEvents(currentPageNum,singlePageNum, sqlStr);
        LOGGER.debug("[fms] queryServiceAlarmsAndEvents leave. size={}", models != null ? models.size(): 0);
        return models;
    }

    public List<AlarmsAndEventsModel> queryHostAlarmsAndEvents(int currentPageNum,int singlePageNum, String hostName) {
        // A null host name returns null. The SQL is built with cluster ID 0, no service and the
        // host name, and the DAO's list, possibly null, is returned unchanged.
        LOGGER.debug("[fms] queryHostAlarmsAndEvents enter. hostName={}", hostName);
        if (null == hostName) {
            LOGGER.error("[fms] queryHostAlarmsAndEvents failed, the param is null.");
            return null;
        }

        // 封装查询语句
        QueryCondition queryCondition = new QueryCondition();
        String sqlStr = queryCondition.getAlarmsAndEventsSql(0, null, hostName);
        LOGGER.info("[fms] the query sql string is : {}", sqlStr);
        List<AlarmsAndEventsModel> models = alarmCommandDao.queryAlarmsAndEvents(currentPageNum,singlePageNum, sqlStr);
        LOGGER.debug("[fms] queryHostAlarmsAndEvents leave. size={}", models != null ? models.size(): 0);
        return models;

    }

    public int persistMaintenanceMode(String type, List<String> valueList) {
        // Maps the DAO's boolean to 0 for true and 1 for false; the callers store this as their
        // error code.
        if (alarmCommandDao.persistMaintenanceMode(type, valueList)){
            return 0;
        }
        return 1;
    }

    public Result operateClusterMaintenanceMode(String maintenanceMode, List<String> clusterList) {
        // The error code starts at 1 and stays there for a mode other than "ON" or "OFF". "ON"
        // merges the given clusters into the static list and "OFF" removes them; each change is
        // then persisted and the persistence code becomes the result. For example [c1] with ON
        // [c1, c2] becomes [c1, c2].
        Result result = new Result();
        result.setErrorCode(1);
        if (maintenanceMode.equals("ON")) {
            List<String> oldSourceList = FmsThriftServiceImpl.clusterList;
            // When the list is empty, the static field is set to the caller's own list object, so
            // later ON and OFF calls change that object in place.
            if (oldSourceList.isEmpty()) {
                FmsThriftServiceImpl.clusterList = clusterList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("cluster", clusterList));
                return result;
            } else {
                // Only clusters not already present are appended, so repeating an ON call adds no
                // duplicates.
                for (String cluster : clusterList) {
                    if (!oldSourceList.contains(cluster)) {
                        oldSourceList.add(cluster);
                    }
                }
                FmsThriftServiceImpl.clusterList = oldSourceList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("cluster", oldSourceList));
                return result;
            }
        } else if (maintenanceMode.equals("OFF")) {
            List<String> oldSourceList = FmsThriftServiceImpl.clusterList;

            // OFF against an empty list returns 0 without touching the database.
            if (oldSourceList.isEmpty()) {
                LOGGER.info("The clusterList is empty, no need to operate db ");
                result.setErrorCode(0);
                return result;
            } else {
                // Clusters not in the list are skipped; [c1, c2] with OFF [c2, c3] becomes [c1].
                for (String cluster : clusterList) {
                    if (oldSourceList.contains(cluster)) {
                        oldSourceList.remove(cluster);
                    }
                }
                FmsThriftServiceImpl.clusterList = oldSourceList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("cluster", oldSourceList));
                return result;
            }
        }

        // Reached only for a mode other than "ON" or "OFF", returning the initial 1.
        return result;
    }

    public Result operateServiceMaintenanceMode(String maintenanceMode, List<String> serviceNameList) {
        // Same ON and OFF handling as the cluster variant but on the static service list persisted
        // under "service"; a mode other than "ON" or "OFF" returns 6.
        Result result = new Result();
        if (maintenanceMode.equals("ON")) {
            List<String> oldServiceList = FmsThriftServiceImpl.serviceList;
            // An empty list is replaced by the caller's list object, which later calls then change
            // in place.
            if (oldServiceList.isEmpty()) {
                FmsThriftServiceImpl.serviceList = serviceNameList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("service", serviceNameList));
                return result;
            } else {
                // Services already present are skipped, so ON with [s1] against [s1] persists [s1]
                // unchanged.
                for (String service : serviceNameList) {
                    if (!oldServiceList.contains(service)) {
                        oldServiceList.add(service);
                    }
                }
                FmsThriftServiceImpl.serviceList = oldServiceList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("service", oldServiceList));
                return result;
            }
        } else if (maintenanceMode.equals("OFF")) {
            List<String> oldServiceList = FmsThriftServiceImpl.serviceList;

            // OFF with nothing stored returns 0 and skips persistence.
            if (oldServiceList.isEmpty()) {
                LOGGER.info("The serviceList is empty, no need to operate db ");
                result.setErrorCode(0);
                return result;
            } else {
                for (String service : serviceNameList) {
                    if (oldServiceList.contains(service)) {
                        oldServiceList.remove(service);
                    }
                }
                FmsThriftServiceImpl.serviceList = oldServiceList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("service",oldServiceList));
                return result;
            }
        }
        // Only a mode other than "ON" or "OFF" gets here.
        result.setErrorCode(6);
        return result;
    }

    public Result operateHostsMaintenanceMode(String maintenanceMode, List<String> nodeNameList) {
        // Same ON and OFF handling on the static node list persisted under "node"; a mode other
        // than "ON" or "OFF" returns 6.
        Result result = new Result();
        if (maintenanceMode.equals("ON")) {
            List<String> oldNodeList = FmsThriftServiceImpl.nodeNameList;
            // An empty list is replaced by the caller's list object, which later calls then change
            // in place.
            if (oldNodeList.isEmpty()) {
                FmsThriftServiceImpl.nodeNameList = nodeNameList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("node", nodeNameList));
                return result;
            } else {
                for (String node : nodeNameList) {
                    if (!oldNodeList.contains(node)) {
                        oldNodeList.add(node);
                    }
                }
                FmsThriftServiceImpl.nodeNameList = oldNodeList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("node", oldNodeList));
                return result;
            }
        } else if (maintenanceMode.equals("OFF")) {
            List<String> oldNodeList = FmsThriftServiceImpl.nodeNameList;
            if (oldNodeList.isEmpty()) {
                LOGGER.info("The nodeList is empty, no need to operate db ");
                result.setErrorCode(0);
                return result;
            } else {
                // Nodes not in the list are ignored; [n1, n2] with OFF [n2] becomes [n1] and is
                // persisted.
                for (String node : nodeNameList) {
                    if (oldNodeList.contains(node)) {
                        oldNodeList.remove(node);
                    }
                }
                FmsThriftServiceImpl.nodeNameList = oldNodeList;
                // 持久化到DB
                result.setErrorCode(persistMaintenanceMode("node", oldNodeList));
                return result;
            }
        }
        result.setErrorCode(6);
        return result;
    }

    /**
     * 操作服务或节点、集群的运维模式
     *
     * @param type 类型：cluster、service或node
     * @param maintenanceMode ON或OFF
     * @param valueList 待操作的对象列表
     * @return Result 操作结果
     */
    public Result operateMaintenanceMode(String type, String maintenanceMode, List<String> valueList) {
        // Dispatches on the exact type string "cluster", "service" or "node"; any other type
        // returns 6 without touching any list.
        LOGGER.debug("Enter fms the type is {},the maintenanceMode is {}, the valueList is {}",
                new Object[] {type, maintenanceMode, valueList});
        Result result = new Result();
        if (type.equals("cluster")) {
            result = operateClusterMaintenanceMode(maintenanceMode, valueList);
            return result;
        } else if (type.equals("service")) {
            result = operateServiceMaintenanceMode(maintenanceMode, valueList);
            return result;
        } else if (type.equals("node")) {
            result = operateHostsMaintenanceMode(maintenanceMode, valueList);
            return result;
        }
        result.setErrorCode(6);
        return result;
    }

    @Override
    public List<AlarmStatModel> getAlarmStats(int statNum, int timeSpan) {
        // Counts occurrences per alarm ID outside category 1 within the time window, keeps the
        // lowest level seen and joins definition names, ordered by count descending. A time span
        // of 0 becomes a six-day interval, and statNum 0 becomes 20 before being passed to the DAO
        // with 1.
        LOGGER.debug("[fms] getAlarmStats enter. statNum={}, timeSpan={}", new Object[] {statNum, timeSpan});
        // The interval is timeSpan - 1 days back from the current date, so the window includes
        // today: timeSpan 7 gives interval '6 day', as does timeSpan 0.
        String sqlStr = String.format(Locale.ENGLISH, "select distinct(a.svalarmid) svalarmid,a.ialarmlevel,a.stat,b.SVALARMENNAME,b.SVALARMCHNAME from ( select svalarmid,MIN(ialarmlevel) ialarmlevel,count(1) stat from tbl_fm_alarm_log where ialarmcategory!=1  and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  group by svalarmid ) a  left join public.tbl_fm_alarm_definition b on a.SVALARMID = b.SVALARMID order by stat desc",
                (timeSpan == 0 ? 6 : timeSpan - 1));
        LOGGER.info("[fms] the query alarm stat sql string is : {}", sqlStr);

        List<Map<String, Object>> sqlResultSet =
                alarmCommandDao.queryAlarmStat(1, statNum == 0 ? 20 : statNum, sqlStr);

        List<AlarmStatModel> models = AlarmStatModel.convertAlarmStatModels(sqlResultSet);
        LOGGER.debug("[fms] getAlarmStats leave. size={}", models != null ? models.size() : 0);

        return models;
    }

    @Override
    public AlarmStatTimeAndClusterModel getAlarmStatByTime(String alarmId, int timeSpan) {
        LOGGER.debug("[fms] getAlarmStatByTime enter. alarmId={}, timeSpan={}", new Object[] {alarmId, timeSpan});
        // Counts one alarm ID's occurrences per day outside category 1 within the same window as
        // getAlarmStats. The alarm ID is formatted into the SQL, which is built and logged before
        // the check below; a non-numeric ID skips the query and the converter receives an empty
        // list. The DAO is called with 1 and 30.
        String sqlStr =
                String.format(Locale.ENGLISH, "select * from ( select svalarmid,to_char(to_timestamp(DTOCCURTIME/1),'yyyy-MM-dd') occurTime,count(1) stat  from tbl_fm_alarm_log where ialarmcategory!=1  and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  and svalarmid=%s group by svalarmid,occurTime )order by occurTime desc",
                        (timeSpan == 0 ? 6 : timeSpan - 1), alarmId);
        LOGGER.info("[fms] the query alarm stat by time sql string is : {}", sqlStr);

        List<Map<String, Object>> sqlResultSet = new ArrayList<Map<String, Object>>();
        // alarmId直接拼接进sql，只接受数字
        if (StringUtils.isNumeric(alarmId)) {
            sqlResultSet = alarmCommandDao.queryAlarmStat(1, 30, sqlStr);
        } else {
            LOGGER.error("[fms] getAlarmStatByTime alarmId is invalid. alarmId={}", alarmId);
        }
        // The converter is called in both branches, so callers get a model even when the ID was
        // refused.
        AlarmStatTimeAndClusterModel alarmStatTimeModel =
                AlarmStatTimeAndClusterModel.convertToAlarmStatTimeModel(alarmId, sqlResultSet);
        LOGGER.debug("[fms] getAlarmStatByTime leave. ");

        return alarmStatTimeModel;
    }

    @Override
    public AlarmStatTimeAndClusterModel getAlarmStatByCluster(String alarmId, int timeSpan) {
        // Counts one alarm ID's occurrences grouped by the part of the location text from its
        // first "#" to the end, within the same window, ordered by count descending. A non-numeric
        // ID skips the query and an empty list is converted; the DAO is called with 1 and 20.
        LOGGER.debug("[fms] getAlarmStatByCluster enter. alarmId={}, timeSpan={}",
                new Object[] {alarmId, timeSpan});
        String sqlStr =
                String.format(Locale.ENGLISH, "select * from ( select svalarmid,substring(svLocationInfo from '#.*$') source,count(1) stat  from tbl_fm_alarm_log where ialarmcategory!=1 and to_timestamp(DTOCCURTIME/1) >= current_date - interval '%s day'  and svalarmid=%s group by svalarmid,source )order by stat desc ",
                        (timeSpan == 0 ? 6 : timeSpan - 1), alarmId);
        LOGGER.info("[fms] the query alarm stat by cluster sql string is : {}", sqlStr);

        List<Map<String, Object>> sqlResultSet = new ArrayList<Map<String, Object>>();
        // alarmId直接拼接进sql，只接受数字
        if (StringUtils.isNumeric(alarmId)) {
            sqlResultSet = alarmCommandDao.queryAlarmStat(1, 20, sqlStr);
        } else {
            LOGGER.error("[fms] getAlarmStatByCluster alarmId is invalid. alarmId={}", alarmId);
        }
        // Built from whichever list is present, so a refused or empty query still yields a model
        // for the given alarm ID.
        AlarmStatTimeAndClusterModel alarmStatClusterModel =
                AlarmStatTimeAndClusterModel.convertToAlarmStatClusterModel(alarmId, sqlResultSet);
        LOGGER.debug("[fms] getAlarmStatByCluster leave. ");
        return alarmStatClusterModel;
    }
}
