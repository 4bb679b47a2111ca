/*
 * Reads two settings at class load from customization.properties under the OMS_DATA_PATH
 * directory: whether alarm handling is enabled, and a delay in milliseconds. Once startTimer is
 * called, the task waits that delay, writes enableHandleAlarm=true to the file, calls
 * FmsModule.initThread and cancels its own schedule, so its work happens a single time.
 * isEnableHandleAlarm reports only the value read at construction, because the task changes the
 * file and not the field.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.fms.service.alarm.util.ConfFileOperate;
import com.zennorex.fms.service.main.FmsModule;
import com.zennorex.fms.service.manager.ThreadPoolManager;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.log.AppLogger;

/**
 * 类概述: 定时器：设置告警处理总开关
 * 
 */
public class EnableHandleAlarmTask
{
    private static final AppLogger LOGGER = AppLogger.getInstance(com.zennorex.fms.service.alarm.task.EnableHandleAlarmTask.class);
    
    private static EnableHandleAlarmTask instance = new EnableHandleAlarmTask();
    
    /**
     * 10 * 60 * 1000 = 600000 ms. This is used as the fallback delay and also as the default text
     * passed to getValue.
     */
    private static final long DEFAULT_PERIOD = 10 * 60 * 1000L;
    
    private static final String ENABLE_HANDLE_ALARM = "true";
    
    private static final String ENABLE_HANDLE_ALARM_KEY = "enableHandleAlarm";
    
    private static final String ENABLE_HANDLE_ALARM_TIME_KEY = "enableHandleAlarmTime";
    
    private static final String ENABLE_HANDLE_ALARM_FILE = "/fms/customization.properties";
    
    private boolean enableHandleAlarm = true;
    
    private long period = DEFAULT_PERIOD;
    
    private Future<?> future = null;
    
    private Runnable task = new Runnable()
    {
        @Override
        public void run()
        {
            LOGGER.debug("[fms] EnableHandleAlarmTask run enter.");
            
            try
            {
                String filePath =
                    System.getenv("OMS_DATA_PATH") + ENABLE_HANDLE_ALARM_FILE;
                if (!ConfFileOperate.getInstance().setConfItemValue(filePath,
                    ENABLE_HANDLE_ALARM_KEY,
                    ENABLE_HANDLE_ALARM))
                {
                    LOGGER.error("[fms] set enableHandleAlarm failed.");
                }
            }
            catch (SecurityException e)
            {
                LOGGER.error("[fms] EnableHandleAlarmTask occur exception.", e);
            }
            catch (Exception e)
            {
                LOGGER.error("[fms] EnableHandleAlarmTask occur exception.", e);
            }
            
            // Runs whether the file write succeeded, failed or threw.
            FmsModule.getInstance().initThread();
            
            LOGGER.debug("[fms] cancel the EnableHandleAlarmTask.");
            // Cancelling from inside the task stops the later periodic runs, while this run still
            // finishes and logs.
            future.cancel(true);
            LOGGER.debug("[fms] EnableHandleAlarmTask run leave.");
        }
    };
    
    private EnableHandleAlarmTask()
    {
        init();
    }
    
    /**
     * Both fields keep their defaults when reading fails. enableHandleAlarm is assigned before the
     * period is parsed, so a bad period leaves the flag that was read in place. Boolean.valueOf
     * gives true only for "true" ignoring case, and any other text gives false.
     */
    private void init()
    {
        LOGGER.debug("[fms] EnableHandleAlarmTask init enter.");
        
        try
        {
            String filePath =
                System.getenv("OMS_DATA_PATH") + ENABLE_HANDLE_ALARM_FILE;
            
            String strEnableHandleAlarm = ConfFileOperate.getInstance().getValue(filePath,
                ENABLE_HANDLE_ALARM_KEY,
                ENABLE_HANDLE_ALARM);
            enableHandleAlarm = Boolean.valueOf(strEnableHandleAlarm);
            String strPeriod = ConfFileOperate.getInstance().getValue(filePath,
                ENABLE_HANDLE_ALARM_TIME_KEY,
                String.valueOf(DEFAULT_PERIOD));
            // Integer.valueOf limits the period to the int range. Text outside that range, or text
            // that is not numeric, throws NumberFormatException and leaves period at 600000.
            period = Integer.valueOf(strPeriod);
        }
        catch (SecurityException e)
        {
            LOGGER.error("[fms] EnableHandleAlarmTask occur exception.", e);
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("[fms] EnableHandleAlarmTask occur exception.", e);
        }
        catch (Exception e)
        {
            LOGGER.error("[fms] EnableHandleAlarmTask occur exception.", e);
        }
        
        LOGGER.info("[fms] enableHandleAlarm:{}, period:{}.", enableHandleAlarm, period);
        LOGGER.debug("[fms] EnableHandleAlarmTask init leave.");
    }
    
    public void startTimer()
    {
        ScheduledExecutorService scheduledExecutor =
            ThreadPoolManager.getInstance().getScheduledThreadPool();
        
        // period serves as both the initial delay and the interval. future is assigned here before
        // the first run, and the task relies on it to cancel itself.
        future = scheduledExecutor.scheduleAtFixedRate(task,
            period,
            period,
            TimeUnit.MILLISECONDS);
    }
    
    public static EnableHandleAlarmTask getInstance()
    {
        return instance;
    }
    
    public boolean isEnableHandleAlarm()
    {
        return enableHandleAlarm;
    }
    
}
