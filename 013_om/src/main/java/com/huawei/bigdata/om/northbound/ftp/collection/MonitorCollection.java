/*
 * Keeps one scheduled query per collection period (30, 60 and 300 seconds), each asking the
 * controller client for metric data of the current cluster. It runs as a single shared instance:
 * startQueryThreads stores the cluster id, creates and schedules one QueryMonitorData per entry of
 * periodOffsetMap, then records the carry-service-name and sub-indicator flags in
 * monitorDumpConfig. Every task run reads the cluster id and these flags again, so later changes
 * apply from the next run. stopQueryThreads shuts every executor down and empties the list. If
 * setControllerClient has not supplied a client, each run logs an error and does nothing.
 */
package com.huawei.bigdata.om.northbound.ftp.collection;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorCollection {
    private static final Logger LOG = LoggerFactory.getLogger(
            MonitorCollection.class);
    private static final int PERIOD_TPYE1 = 30;
    private static final int PERIOD_TPYE2 = 60;
    private static final int PERIOD_TYPE3 = 5 * 60;
    private static final long TOMILLIS = 1000L;
    private static final MonitorCollection monitorCollection =
            new MonitorCollection();
    protected Client controllerClient;
    private MonitorDumpConfig monitorDumpConfig = new MonitorDumpConfig();
    private List<QueryMonitorData> queryDataList = new ArrayList<>();
    /**
     * Maps each period in seconds to the start offset in seconds within that period; the keys
     * decide how many query executors startQueryThreads creates.
     */
    private Map<Integer, Integer> periodOffsetMap = new HashMap<>();

    private int clusterId = 0;

    private MonitorCollection() {
        //(15,30,150)
        periodOffsetMap.clear();
        periodOffsetMap.put(PERIOD_TPYE1, PERIOD_TPYE1/2);
        periodOffsetMap.put(PERIOD_TPYE2, PERIOD_TPYE2/2);
        periodOffsetMap.put(PERIOD_TYPE3, PERIOD_TYPE3/2);
    }

    public static MonitorCollection getInstance() {
        return monitorCollection;
    }

    public synchronized int getClusterId() {
        return clusterId;
    }

    public synchronized void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setControllerClient(Client client) { this.controllerClient = client; }

    /**
     * Each call adds a new set of executors to queryDataList, so a second call without
     * stopQueryThreads leaves two executors running per period.
     */
    public synchronized void startQueryThreads(int cID, int carryServiceName, int useSubIndicator) {
        setClusterId(cID);
        Set<Map.Entry<Integer, Integer>> entrySet = periodOffsetMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            int period = entry.getKey();
            int offset = entry.getValue();
            QueryMonitorData queryData = new QueryMonitorData(period, offset);
            queryData.execute();
            queryDataList.add(queryData);
        }

        this.monitorDumpConfig.setCarryServiceName(carryServiceName);
        this.monitorDumpConfig.setUseSubIndicator(useSubIndicator);
    }

    /**
     * shutdown lets a run already in progress finish but cancels all later periodic runs, because
     * the executor keeps the default policy of dropping periodic tasks on shutdown.
     */
    public synchronized void stopQueryThreads() {
        for (QueryMonitorData queryData : queryDataList) {
            queryData.setStop();
        }

        queryDataList.clear();
    }

    private class QueryMonitorData {
        /**
         * One single-threaded executor per period, so a slow run of one period never delays
         * another period.
         */
        private ScheduledThreadPoolExecutor se = new ScheduledThreadPoolExecutor(1);
        private int interval;

        /**
         * Used only as a Runnable. Catching Throwable matters because scheduleAtFixedRate stops
         * all further runs once a run throws.
         */
        private final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    dumpMonitorData();
                } catch (Throwable e) {
                    LOG.error("timer task has exception period is {}, errmsg is {}.",
                        interval, e.getMessage());
                }
            }

            private void dumpMonitorData() {
                if (null == controllerClient) {
                    LOG.error("controllerClient is null.");
                    return;
                }
                // The cluster id goes through the synchronized getter, so a value set by another
                // thread is seen here.
                controllerClient.getMetricDataByPeriod(getClusterId(), interval,
                        monitorDumpConfig.getCarryServiceName(), monitorDumpConfig.getUseSubIndicator());
            }
        };
        /**
         * Placeholder in seconds; the constructor always overwrites it with the value from
         * periodOffsetMap.
         */
        private long offsetTime = PERIOD_TPYE1 / 2;

        public QueryMonitorData(int interval, int offsetTime) {
            this.interval = interval;
            this.offsetTime = offsetTime;
        }

        public void execute() {
            long currentTime = System.currentTimeMillis();
            long sleepTime = calculateSleepTime(currentTime);
            // The first run waits sleepTime ms, and later runs follow every interval*1000 ms at a
            // fixed rate, so runs stay on the aligned boundary.
            se.scheduleAtFixedRate(timerTask, sleepTime, interval * TOMILLIS,
                TimeUnit.MILLISECONDS);
        }

        /**
         * Returns the ms until the next instant whose position inside the period equals the
         * offset. With interval 60 and offset 30: remainder 10000 gives 30000-10000 = 20000;
         * remainder 45000 gives 60000-45000+30000 = 45000; remainder exactly 30000 gives 0, so the
         * first run starts at once.
         */
        private long calculateSleepTime(long currentTime) {
            long period = interval * TOMILLIS;
            long remainder = currentTime % period;
            long offset = offsetTime * TOMILLIS;
            return (remainder - offset <= 0) ? (offset - remainder) : (period - remainder + offset);
        }

        public void setStop() {
            se.shutdown();
        }
    }
}
