/*
 * Aligns a repeating job to the wall-clock minute. The calling thread sleeps until the next whole
 * minute of epoch time. A one-thread executor then runs TimerScheduleTask at once and every minute
 * after that. The task gets a reference to this executor so it can shut it down when it starts a
 * better-aligned replacement.
 */
package com.zennorex.cep.common.timertask;

import com.zennorex.cep.core.Util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.log.AppLogger;

/**
 * Analog Timer to execute process.
 * 
 *
 */
public class TimerEntry {
    /**
     * Defined timer to run in server. <br>
     * 
     * @return boolean true is success. <br>
     */
    public boolean startTimer() {
        AppLogger log = AppLogger.getInstance(TimerEntry.class);
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
        long currentTime = System.currentTimeMillis();
        // sleep to 00s
        long sleepTime = Util.getOneMinute() - (currentTime % Util.getOneMinute());
        log.debug(" currentTime :" + currentTime + " sleepTime :" + sleepTime);
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            log.error("sleep time InterruptedException error! ", e);
            // On interrupt nothing is scheduled, so the caller sees false and no periodic work
            // runs.
            return false;
        }
        timer.scheduleAtFixedRate(new TimerScheduleTask(timer), 0, Util.getOneMinute(), TimeUnit.MILLISECONDS);
        return true;
    }

}
