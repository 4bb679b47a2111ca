/*
 * Starts a fixed-rate job on the shared scheduled pool when constructed, running
 * DiffSourceAlarmManager.getFromCache every 10 seconds with no initial delay. The returned Future
 * is exposed so the schedule can be cancelled.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.fms.service.manager.ThreadPoolManager;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.log.AppLogger;

/**
 * 类概述: 有源非自清零告警任务处理器
 * 
 */
public class DiffSourceAlarmTask
{
    private static final AppLogger LOGGER = AppLogger.getInstance(com.zennorex.fms.service.alarm.task.DiffSourceAlarmTask.class);
    
    private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
    
    private ScheduledExecutorService scheduledExecutor = threadPoolManager.getScheduledThreadPool();
    
    private Future<?> future = null; // 线程的future句柄，用于线程的管理
    
    // 定时器执行的任务
    private Runnable task = new Runnable()
    {
        @Override
        public void run()
        {
            // A fixed-rate task that throws is not run again by the executor, so catching and
            // logging here keeps later scans going.
            try
            {
                DiffSourceAlarmManager.getInstance().getFromCache();
            }
            catch (Exception e)
            {
                LOGGER.error("[fms] DiffSourceAlarmTask run failed.", e);
            }
        }
    };
    
    public DiffSourceAlarmTask()
    {
        // 启动定时器，每10秒扫描有源非自清零告警缓存队列
        future =
            scheduledExecutor.scheduleAtFixedRate(task, 0L,
                10000L, TimeUnit.MILLISECONDS);
    }
    
    public Future<?> getFuture()
    {
        return future;
    }
}
