/*
 * Stand-in for the WCC framework's application main class (outside code that no registry serves):
 * starts the server's services, stops them at JVM shutdown and runs the memory and thread watchers
 * that log the process's state.
 */
package org.wcc.framework.appsrv;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;

/**
 * Base of a server program: subclasses start and stop their services in the two events.
 */
public abstract class AppMainImp {
    private static final Logger LOG = LoggerFactory.getLogger(AppMainImp.class);

    private final ScheduledExecutorService watchers = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "app-watcher");
        t.setDaemon(true);
        return t;
    });

    private boolean started;

    /** Starts the services. */
    protected abstract void starServerEvent();

    /** Stops the services. */
    protected abstract void shutdownServerEvent();

    /** Runs starServerEvent and arranges shutdownServerEvent for JVM exit. */
    public synchronized void startServer() {
        if (started) {
            return;
        }
        starServerEvent();
        started = true;
        Runtime.getRuntime().addShutdownHook(new Thread(this::stopServer, "app-shutdown"));
    }

    /** Runs shutdownServerEvent once. */
    public synchronized void stopServer() {
        if (!started) {
            return;
        }
        started = false;
        shutdownServerEvent();
        watchers.shutdownNow();
    }

    /** Logs heap use every "memory_watch_interval" seconds (default 300). */
    public void startMemoryWatcherService() {
        long period = AppProperties.getAsInt("memory_watch_interval", 300);
        watchers.scheduleAtFixedRate(() -> {
            Runtime rt = Runtime.getRuntime();
            LOG.info("Memory: used {} MB of {} MB (max {} MB)", (rt.totalMemory() - rt.freeMemory()) >> 20,
                    rt.totalMemory() >> 20, rt.maxMemory() >> 20);
        }, period, period, TimeUnit.SECONDS);
    }

    /** Logs the live and peak thread counts every "thread_watch_interval" seconds (default 300). */
    public void startThreadMonitorService() {
        long period = AppProperties.getAsInt("thread_watch_interval", 300);
        watchers.scheduleAtFixedRate(() -> LOG.info("Threads: {} live, {} peak",
                ManagementFactory.getThreadMXBean().getThreadCount(),
                ManagementFactory.getThreadMXBean().getPeakThreadCount()), period, period, TimeUnit.SECONDS);
    }
}
