/*
 * Caches two record counts, read on demand through AlarmCommandDaoImpl.queryAlarmDBCount: category
 * 1 rows of the alarm log, and all rows of the event log. Every method is synchronized on the
 * instance, so a read and the value it stores form one step for other callers. A negative count
 * from the query leaves the cached value unchanged and makes the read method return false. Both
 * counts stay 0 until a read succeeds.
 */
package com.zennorex.fms.service.alarm.store;

import com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl;

import java.util.ArrayList;

import org.wcc.framework.log.AppLogger;

/**
 * 告警日志表与事件日志表的记录计数
 */
public class DbCounter {
    private static final AppLogger LOGGER = AppLogger.getInstance(DbCounter.class);

    private int tblAlarmLogCount = 0;

    private int tblEventLogCount = 0;

    private AlarmCommandDaoImpl querryDB = new AlarmCommandDaoImpl();

    public final synchronized boolean readFromAlarmLog() {
        LOGGER.debug("[fms] DbCounter: readFromAlarmLog enter.");

        boolean ret = false;

        ArrayList<Object> objList = new ArrayList<Object>();
        
        // The SQL has no placeholders, so an empty parameter list is passed.
        String sql = "SELECT COUNT(1) AS total FROM " + " tbl_fm_alarm_log " + " WHERE IALARMCATEGORY = 1";
        int logCount = querryDB.queryAlarmDBCount(sql, objList);
        // Zero is a valid count and is stored like any other non-negative result.
        if (logCount >= 0) {
            this.setTblAlarmLogCount(logCount);
            ret = true;
            LOGGER.debug("[fms] Read logCount:{}", logCount);
        }
        LOGGER.debug("[fms] DbCounter: readFromAlarmLog leave.");

        return ret;
    }

    public final synchronized boolean readFromEvtLog() {
        LOGGER.debug("[fms]DbCounter: readFromEvtLog enter.");

        boolean ret = false;

        ArrayList<Object> objList = new ArrayList<Object>();
        String sql = "SELECT COUNT(1) AS total FROM " + " tbl_fm_event_log ";
        int logCount = querryDB.queryAlarmDBCount(sql, objList);
        if (logCount >= 0) {
            this.setTblEventLogCount(logCount);
            ret = true;
            LOGGER.debug("[fms]Read logCount:{}", logCount);
        }
        LOGGER.debug("[fms]DbCounter: readFromEvtLog leave");

        return ret;
    }

    public final synchronized int getTblAlarmLogCount() {
        return this.tblAlarmLogCount;
    }

    public final synchronized int getTblEventLogCount() {
        return this.tblEventLogCount;
    }

    public final synchronized void setTblAlarmLogCount(int logCount) {
        this.tblAlarmLogCount = logCount;
    }

    public final synchronized void setTblEventLogCount(int logCount) {
        this.tblEventLogCount = logCount;
    }
}
