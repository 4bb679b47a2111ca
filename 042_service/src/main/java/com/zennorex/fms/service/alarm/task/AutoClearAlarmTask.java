/*
 * Runs a daily cleanup. Once a day, at the turn of the day seen by FmsUtil.getDateStr, it deletes
 * cleared alarms older than one day from the active alarm table and then asks DepositeOperateTask
 * to start the log deposit thread. Creating an instance at once schedules a one-second repeating
 * check on the shared scheduled pool, and keeps the Future so the check can be cancelled. The last
 * seen day lives in the task itself and is touched only by its non-overlapping runs.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.manager.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

public class AutoClearAlarmTask {

    private static final AppLogger LOGGER = AppLogger.getInstance(AutoClearAlarmTask.class);

    private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();

    private ScheduledExecutorService scheduledExecutor = threadPoolManager.getScheduledThreadPool();

    /**
     * Runs every second. It does its work on the tick whose formatted time reads exactly
     * 00:00:00, or on the first tick of a new day if that second was missed.
     */
    private Runnable task = new Runnable() {
        private String lastDayStr = null;

        @Override
        public void run() {
            String currentDateStr = "";
            try {
                currentDateStr = FmsUtil.getDateStr(new Date(), "yyyyMMdd HH:mm:ss");

                if (null == currentDateStr) {
                    LOGGER.error("[fms]the value get from FmsUtil.getDateStr is null.");
                    return;
                }
            } catch (Exception e1) {
                LOGGER.error("[fms] Time convert failed.", e1);
                return;
            }

            String currentTimeStr = null;
            boolean dayChanged = false;
            // The string has the form yyyyMMdd HH:mm:ss, so index 9 onward is the time and the
            // first 8 characters are the day. On the first run lastDayStr is null, so no day
            // change is reported.
            if (currentDateStr.length() > 9) {
                currentTimeStr = currentDateStr.substring(9);
                String currentDayStr = currentDateStr.substring(0, 8);
                dayChanged = null != lastDayStr && !lastDayStr.equals(currentDayStr);
                lastDayStr = currentDayStr;
            }

            // The day-change test covers ticks that skip the exact 00:00:00 second, such as a run
            // after 23:59:59 that lands at 00:00:01; the next tick sees the same day, so the
            // cleanup fires once.
            if (null != currentTimeStr && (dayChanged || currentTimeStr.trim().equals("00:00:00"))) {
                LOGGER.info("[fms] Delete cleared task start.");
                deleteClearedAlarm();
                DepositeOperateTask.getInstance().depositeLogRecord();
            }
        }
    };

    // 启动自动清除任务
    private Future<?> future = scheduledExecutor.scheduleAtFixedRate(task, 0, 1000, TimeUnit.MILLISECONDS);

    public Future<?> getFuture() {
        return this.future;
    }

    /**
     * Returns the number of deleted rows, or -1 if no operator came back or a DBOperatorException
     * was caught. A row qualifies when icleartype is not -1, ClearType's not-cleared code, and
     * dtcleartime is at or before the cutoff.
     */
    private int deleteClearedAlarm() {
        LOGGER.debug("[fms] deleteActiveAlarm enter.");
        int result = -1;
        UpdateOperator upDataOpt = null;
        try {
            String excuteCmd = "delete from tbl_fm_alarm_active where icleartype != -1 and dtcleartime <= ?";
            LOGGER.info("[fms] the query is: delete from tbl_fm_alarm_active"
                    + " where icleartype != -1 and dtcleartime <= ?" + getYesterdayTime());

            List<Object> paramList = new ArrayList<Object>();
            paramList.add(getYesterdayTime());
            upDataOpt = FmsUtil.updateOperate(excuteCmd, paramList, "SYSDATASOURCE_DEFAULT");
            if (null == upDataOpt) {
                LOGGER.error("[fms] delete cleared alarm failed, can not excute the cmd.");
                return result;
            }

            result = upDataOpt.getEffectCounts();
        } catch (DBOperatorException e) {
            LOGGER.error("[fms] delete cleared alarm failed", e);
        } finally {
            LOGGER.debug("[fms] deleteActiveAlarm exit.");
        }

        return result;
    }

    /**
     * Gives the moment exactly one day before now, formatted in GMT with milliseconds, so alarms
     * cleared within the last 24 hours survive the delete.
     */
    private String getYesterdayTime() {
        // 获取当前时间前一天的时间
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);

        // 设置时区，转化时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));

        return dateFormat.format(cal.getTime());

    }
}
