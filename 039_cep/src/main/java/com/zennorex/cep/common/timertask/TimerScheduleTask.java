/*
 * Runs once per minute to close a time window for every configured stream. Each run first snaps
 * the current time to the nearest whole minute within the configured timer error. It then picks
 * the longest period (hour, thirty, five or one minute) that the snapped time falls on, and moves
 * each stream's cached input into its window list. Any non-empty windows go to the shared thread
 * pool for processing. When the run fired away from second zero, it starts a new executor aimed at
 * the next whole minute and shuts down its own, so drift is corrected one step at a time.
 */
package com.zennorex.cep.common.timertask;

import com.zennorex.cep.common.datatype.StreamWindowList;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.common.global.ClientPortStruct;
import com.zennorex.cep.common.global.EnumTimerTask;
import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.common.winmapop.StartCloneMap;
import com.zennorex.cep.computer.runnable.WinExcuteRunnable;
import com.zennorex.cep.core.Util;
import com.zennorex.cep.instream.cachedata.InputStreamCacheData;
import com.zennorex.cep.instream.cachedata.StreamContext;
import com.zennorex.cep.thread.ThreadPoolManger;
import com.zennorex.cep.util.CepUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.log.AppLogger;

/**
 * Provide executing logic for timer task and child timer task.
 * 
 *
 */
public class TimerScheduleTask implements Runnable {
    private static final AppLogger LOG = AppLogger.getInstance(TimerScheduleTask.class);
    
    private static final int SECOND_TO_MILLSEC = 1000;
    private static final int FIFTY_NINE_SEC = 59;
    private static final int ONE_MINUTE = 60;
    private static final int ONE_SEC = 1;
    private static final int THIRTY_SEC = 30;
    private static final int NUM_TWO = 2;
    private static final String STREAM_VALUE = "nodeConvergent";
    private static final String NC_VALUE = "Server";
    private static final String CLTN_VALUE = "storagepool";
    private static final String METRIC_NAME_VALUE = "cep_inside_data";
    private static final String METRIC_VALUE_VALUE = "1";
    
    /**
     * Executor that scheduled this instance; it is shut down when a replacement executor takes
     * over the schedule.
     */
    private ScheduledThreadPoolExecutor timer;
    
    /**
     * Constructor.
     * @param timerIn
     *          - the executor running this task.
     */
    public TimerScheduleTask(ScheduledThreadPoolExecutor timerIn){
        super();
        this.timer = timerIn;
    }
    
    @Override
    public void run() {
        // Any exception is logged and swallowed, so the current run ends but the periodic schedule
        // is not cancelled by the executor.
        try {
            work();
        } catch (Exception e) {
            LOG.error("execption",e);
        }
        
    }
    
    private void work() {
        // Returning here also skips the realignment below, so the current executor keeps its
        // period unchanged.
        if (CepUtil.checkEmpty(GlobalPara.getStreamNameList())) {
            LOG.error("stream list is null! please check config.");
            return;
        }

        Calendar c = new GregorianCalendar();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        int millSec = c.get(Calendar.MILLISECOND);
        // if have deviation timer, turn to correct position.
        // set timer position to left reset timer.
        if (ClientPortStruct.getTimerError() > ONE_MINUTE) {
            LOG.error("second permit error must be 0-60. please check timerError config. timerError=" + ClientPortStruct
                    .getTimerError());
            return;
        } else if (sec == 0) {
            c.set(year, month, date, hourOfDay, minute, 0);
        } else if (sec > 0 && sec >= ONE_MINUTE - ClientPortStruct.getTimerError()) {
            c.set(year, month, date, hourOfDay, minute + 1, 0);
        } else if (sec > 0 && sec <= ClientPortStruct.getTimerError()) {
            c.set(year, month, date, hourOfDay, minute, 0);
        } else if (sec > 0 && sec < ONE_MINUTE - ClientPortStruct.getTimerError()) {
            LOG.info("timer need to reset. drop this period msg.");
        } else if (sec > 0 && sec > ClientPortStruct.getTimerError()) {
            LOG.info("timer need to reset. drop this period message.");

        } else {
            LOG.error("time process error!");
        }

        // Calendar.set leaves the millisecond field as it was, so the remainder below one second
        // is cut off before the boundary checks in timerToClone.
        timerToClone(c.getTime().getTime() - (c.getTime().getTime() % SECOND_TO_MILLSEC));
        int streamCount = 0;
        // Runs only after the cloning above, so each window holds the data copied in this period.
        for (Win2MatchData obj : StreamWindowList.getStreamWindowList()) {
            if (!obj.getOneMinWin().isEmpty()) {
                WinExcuteRunnable winExcuteRunnable = new WinExcuteRunnable(obj);
                ThreadPoolManger.get().execute(winExcuteRunnable);
                streamCount++;
                
            }
        }
        LOG.info(streamCount + " stream wait to process.");
        LOG.debug("timer sec=" + sec);
        // Late by 1 to 29 seconds: the new first run lands on the next whole minute, e.g. sec 3
        // and 200 ms give 60000 - 3000 - 200 = 56800 ms.
        if (sec >= ONE_SEC && sec < THIRTY_SEC) {
            ScheduledThreadPoolExecutor timerNew = new ScheduledThreadPoolExecutor(1);
            // delay back {59~1}
            timerNew.scheduleAtFixedRate(new TimerScheduleTask(timerNew), 
                    Util.getOneMinute() - (sec * SECOND_TO_MILLSEC) - millSec, Util.getOneMinute(), TimeUnit.MILLISECONDS);
            // After shutdown this run still finishes, but the old executor's periodic task does
            // not run again.
            this.timer.shutdown();
            LOG.debug("delay timer reset. {}", Util.getOneMinute() - (sec * SECOND_TO_MILLSEC));
        } else if (sec >= THIRTY_SEC && sec <= FIFTY_NINE_SEC) {
            ScheduledThreadPoolExecutor timerNew = new ScheduledThreadPoolExecutor(1);
            // ahead {30~59} to 0 sec.
            timerNew.scheduleAtFixedRate(new TimerScheduleTask(timerNew), 
                    (sec >= ONE_MINUTE - ClientPortStruct.getTimerError() ? NUM_TWO * Util.getOneMinute()
                            : Util.getOneMinute()) - (sec * SECOND_TO_MILLSEC) - millSec, Util.getOneMinute(), TimeUnit.MILLISECONDS);
            this.timer.shutdown();
            LOG.debug("ahead timer reset. {}", millSec + Util.getOneMinute());
        } else {
            LOG.debug("timer is correct.");
        }
    }
    
    /**
     * Expects a time already truncated to whole seconds. The checks go from the longest period to
     * the shortest, so a time on the hour triggers only the hour task.
     */
    private void timerToClone(long currentTime) {
        if (currentTime % (Util.getOneHour()) == 0) {
            cloneMapAndCopyMsg(EnumTimerTask.ONE_HOUR_TASK, currentTime);
            LOG.debug(EnumTimerTask.ONE_HOUR_TASK.name());
        } else if (currentTime % (Util.getThirtyMinute()) == 0) {
            cloneMapAndCopyMsg(EnumTimerTask.THIRTY_MINUTE_TASK, currentTime);
            LOG.debug(EnumTimerTask.THIRTY_MINUTE_TASK.name());
        } else if (currentTime % (Util.getFiveMinute()) == 0) {
            cloneMapAndCopyMsg(EnumTimerTask.FIVE_MINUTE_TASK, currentTime);
            LOG.debug(EnumTimerTask.FIVE_MINUTE_TASK.name());
        } else if (currentTime % (Util.getOneMinute()) == 0) {
            cloneMapAndCopyMsg(EnumTimerTask.ONE_MINUTE_TASK, currentTime);
            LOG.debug(EnumTimerTask.ONE_MINUTE_TASK.name());
        } else {
            LOG.error("timer run error. timer is not correct! permit error time is not enough.");
        }
        
    }
    
    /**
     * For each configured stream that has cached context, copies that context into every window
     * entry with the same stream name. It then empties the context so the next period starts from
     * nothing.
     */
    private void cloneMapAndCopyMsg(EnumTimerTask timerTask, long currentTime) {
        if (null == timerTask || currentTime < 0) {
            LOG.error("cloneMapAndCopyMsg input is error!");
            return;
        }
        // Adds one record per configured stream before cloning, so the copied context includes it.
        addInsideData();
        StartCloneMap startCloneMap = new StartCloneMap();
        if (InputStreamCacheData.getStreamContextMap().size() > 0) {
            for (String objStream : GlobalPara.getStreamNameList()) {
                LOG.debug("The objStream is {}", objStream);
                if (InputStreamCacheData.getStreamContextMap().containsKey(objStream)) {
                    for (int i = 0; i < StreamWindowList.getStreamWindowList().size(); i++) {
                        if (StreamWindowList.getStreamWindowList().get(i).getStreamName().equals(objStream)) {
                            startCloneMap.cloneMap(i, InputStreamCacheData.getStreamContextMap().get(objStream), timerTask,
                                    objStream);
                            // Clearing comes after the copy, because cloneMap reads this same map.
                            InputStreamCacheData.getStreamContextMap().get(objStream).getStreamContextValueMap().clear();
                            // Records which period and boundary time this window now covers.
                            StreamWindowList.getStreamWindowList().get(i).setTimerWin(timerTask, currentTime);
                        }
                    }
                }

            }
        }
    }
    
    private void addInsideData() {
        for (String objStream : GlobalPara.getStreamNameList()) {
            Map<String, String> insideDataMap = new HashMap<String, String>();
            insideDataMap.put("stream", objStream);
            insideDataMap.put("nc", NC_VALUE);
            // The record's tp is the current time, so the expiry filter in MapCloneKey keeps it
            // during this clone.
            insideDataMap.put("tp", String.valueOf(System.currentTimeMillis()));
            insideDataMap.put("cltn", CLTN_VALUE);
            insideDataMap.put("keyName", METRIC_NAME_VALUE);
            insideDataMap.put("keyValue", METRIC_VALUE_VALUE);
            InputStreamCacheData.addDataToStreamCache(insideDataMap);
        }
    }

}
