/*
 * Keeps one shared registry of DBGroupsClient instances and a background thread that periodically
 * polls their health. Callers pass settings to setConfig, register clients through
 * createDBGroupsClient, then call init, which initializes every client registered so far and
 * starts the monitor. destroy stops the monitor, destroys each client and empties the registry.
 * The monitor sets isDBCrash when no registered client reports healthy, and a newly created client
 * wakes it through the shared lock so the client is checked without waiting a full interval.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import com.huawei.bigdata.rtd.jdbc.config.DBDAConfig;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBGroupsClientFactory
{
    private static final Logger log = LogManager.getLogger(DBGroupsClientFactory.class);
    /**
     * Eagerly built sole instance; the private constructor leaves getInstance as the only way to
     * reach the factory.
     */
    private static DBGroupsClientFactory instance = new DBGroupsClientFactory();
    private HealthMonitor healthMonitorThread = null;
    private volatile boolean isRun = true;
    /**
     * Used as a concurrent set: keys are the registered clients, values the name of the creating
     * thread. The concurrent map lets checkHealth iterate while createDBGroupsClient adds entries.
     */
    private Map<DBGroupsClient, Object> dbGroupsClientsMap = new ConcurrentHashMap<DBGroupsClient, Object>();

    /**
     * 一个维度对应DA的配置信息
     */
    private Map<String, DBDAConfig> daConfigMap;

    /**
     * pool参数配置
     */
    private PoolConfig poolConfig;

    /**
     * 维度表对应的DAID Map
     */
    private Map<String, String> dimensionDBGroupsMap;

    /**
     * Monitor object the health thread waits on and wakeupHealthMonitor notifies.
     */
    private final Object lock = new Object();

    private static final int DEFAULT_RTDDB_CHECK_HEALTH_MS = 3000;
    /**
     * Milliseconds between health checks; setConfig replaces non-positive values with the 3000 ms
     * default.
     */
    private long rtddbCheckHealthIntervalMS = DEFAULT_RTDDB_CHECK_HEALTH_MS;
    private int preferencesClientIndex;

    public static DBGroupsClientFactory getInstance() {
        return instance;
    }

    /**
     * Volatile so threads reading isDBCrash see the monitor thread's latest result.
     */
    private volatile boolean isDBCrash = false;

    public boolean isDBCrash() {
        return isDBCrash;
    }

    private DBGroupsClientFactory(){

    }

    /**
     * Example: an interval of 0 or -5 becomes 3000, while 500 is kept as given.
     */
    public void setConfig(Map<String, DBDAConfig> daConfigMap, Map<String, String> dimensionDBGroupsMap, PoolConfig poolConfig, long rtddbCheckHealthIntervalMS,int preferencesClientIndex) {
        this.daConfigMap = daConfigMap;
        this.dimensionDBGroupsMap = dimensionDBGroupsMap;
        this.poolConfig = poolConfig;
        this.preferencesClientIndex = preferencesClientIndex;
        if (rtddbCheckHealthIntervalMS <= 0) {
            this.rtddbCheckHealthIntervalMS = DEFAULT_RTDDB_CHECK_HEALTH_MS;
        } else {
            this.rtddbCheckHealthIntervalMS = rtddbCheckHealthIntervalMS;
        }
    }

    /**
     * Call after setConfig, since clients receive the stored daConfigMap, poolConfig and
     * preferencesClientIndex; the dimension map comes from the argument, not the stored field.
     * Only clients already registered are initialized, and a repeat call does not start a second
     * monitor.
     */
    public void init(Map<String, String> dimensionDBGroupsMap) {
        for(DBGroupsClient dbGroupsClient:dbGroupsClientsMap.keySet()) {
            dbGroupsClient.init(daConfigMap, dimensionDBGroupsMap, poolConfig, preferencesClientIndex);
        }
        startHealthMonitor();
    }

    /**
     * The monitor is stopped and joined first, so no check runs against clients being destroyed; a
     * failing client is logged and the remaining ones are still destroyed.
     */
    public void destroy() {
        stopHealthMonitor();
        for(DBGroupsClient dbGroupsClient:dbGroupsClientsMap.keySet()) {
            try{
                dbGroupsClient.destroy();
            }catch (Exception e) {
                log.error("DBGroupsClient release error!", e);
            }
        }
        dbGroupsClientsMap.clear();
    }

    private void startHealthMonitor()
    {
        log.info("trying to start DBGroupsClientFactory health monitor thread.");

        if (healthMonitorThread != null) {
            return;
        }

        // Reset so a monitor restarted after destroy loops again.
        isRun = true;
        healthMonitorThread = new HealthMonitor();
        try
        {
            healthMonitorThread.setName("DBGroupsHealthFactoryMonitorThread");
            healthMonitorThread.start();
            log.info("start DBGroupsClientFactory health monitor thread successfully.");
        }
        catch (Exception e)
        {
            log.error("start DBGroupsClientFactory health monitor thread failed.", e);
        }
    }

    private void stopHealthMonitor()
    {
        log.info("trying to stop DBGroupsClientFactory health monitor thread.");
        // Cleared before the interrupt so the loop exits once the interrupted wait returns instead
        // of sleeping again.
        isRun = false;
        if (healthMonitorThread != null)
        {
            try
            {
                healthMonitorThread.interrupt();
                // Blocks until run returns; if the join fails the error is logged and the
                // reference is cleared anyway.
                healthMonitorThread.join();
                log.info("stop DBGroupsClientFactory health monitor thread: successful.");
            }
            catch (Exception e)
            {
                log.info("stop DBGroupsClientFactory health monitor thread: error!", e);
            }

            healthMonitorThread = null;
        }

        log.info("stop DBGroupsClientFactory health monitor thread end.");
    }

    /**
     * Waits up to one interval or until notified; the loop body runs once, so any wakeup, early or
     * spurious, just brings the next check forward.
     */
    public void sleepHealthMonitor()
            throws InterruptedException
    {
        synchronized (lock)
        {
            boolean uselessFlag = true;

            while (uselessFlag)
            {
                lock.wait(rtddbCheckHealthIntervalMS);
                uselessFlag = false;
            }
        }
    }

    public void wakeupHealthMonitor()
    {
        synchronized (lock)
        {
            if (log.isDebugEnabled()) {
                log.debug("Now wakeup DBGroupsClientFactory HealthMonitor...");
            }

            lock.notifyAll();
        }
    }

    /**
     * Every client is polled, and one healthy client is enough: three clients with one healthy
     * gives false. An empty registry leaves the flag true, so isDBCrash becomes true.
     */
    private void checkHealth() {
        boolean isDBGroupClientCrashed = true;
        for(DBGroupsClient dbGroupsClient:dbGroupsClientsMap.keySet()) {
            if(dbGroupsClient != null && dbGroupsClient.checkHealth()) {
                isDBGroupClientCrashed = false;
            }
        }
        if(isDBGroupClientCrashed) {
            isDBCrash = true;
        }else{
            isDBCrash = false;
        }
    }

    /**
     * Returns null when creation fails, so callers must check it. A client created after init is
     * registered and watched but not initialized here.
     */
    public DBGroupsClient createDBGroupsClient() {
        DBGroupsClient dbGroupsClient = null;
        try{
            dbGroupsClient = create();
            dbGroupsClientsMap.put(dbGroupsClient, Thread.currentThread().getName());
            wakeupHealthMonitor();
        }catch (Exception e) {
            log.error("Initialize DBGroupsClient for thread[{}] error!{}", Thread.currentThread().getName(),e);
            dbGroupsClient = null;
        }
        return dbGroupsClient;
    }

    private DBGroupsClient create() {
        return new DBGroupsClient();
    }

    class HealthMonitor extends Thread
    {
        @Override
        public void run()
        {
            // Ends only after stopHealthMonitor clears isRun; a failing check is logged and the
            // next round still runs.
            while (isRun)
            {
                try
                {
                    checkHealth();
                }
                catch (Exception e)
                {
                    log.error("DBGroupsClientFactory health monitor: error! Message: ", e);
                }

                try
                {
                    sleepHealthMonitor();
                }
                catch (InterruptedException e)
                {
                    // An interrupt only cuts the wait short; the loop then rechecks isRun.
                    log.warn("HealthMonitor got InterruptedException while sleeping.", e);
                }
            }
        }
    }

    /**
     * Unlike setConfig, stores the value unchecked; with 0, Object.wait waits until notified.
     */
    public void setRtddbCheckHealthIntervalMS(long rtddbCheckHealthIntervalMS) {
        this.rtddbCheckHealthIntervalMS = rtddbCheckHealthIntervalMS;
    }


}
