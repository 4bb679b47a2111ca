/*
 * Holds one process-wide scheduled executor, built once when the class loads from an application
 * property and handed out through the singleton, so every caller shares the same worker threads.
 */
package com.zennorex.fms.service.manager;

import com.zennorex.fms.service.alarm.util.AlarmConstant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.wcc.framework.AppProperties;

/**
 * The scheduled thread pool that the FMS timers run on (setting "scheduledThreads", default 2).
 */
public final class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ScheduledExecutorService scheduledThreadPool;

    private ThreadPoolManager() {
        int threads = AppProperties.getAsInt("scheduledThreads", AlarmConstant.DEFAULT_SCHEDULEDTHREADS);
        scheduledThreadPool = Executors.newScheduledThreadPool(threads, r -> {
            Thread t = new Thread(r, "fms-timer");
            // Daemon threads let the JVM exit while timers are still scheduled; every thread in
            // the pool gets the same name.
            t.setDaemon(true);
            return t;
        });
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }
}
