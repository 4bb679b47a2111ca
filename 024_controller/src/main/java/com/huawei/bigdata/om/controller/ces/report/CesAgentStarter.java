/*
 * After Spring builds the bean, init creates a report pool and starts a daemon thread that submits
 * a new MetricAgentMRSFusionVersion job once per collect period. A cycle is skipped when the agent
 * is disabled, when CURRENT_CES_JOB_COUNT has reached the pool maximum, or when the tenant
 * certificate is waiting for an update.
 */
package com.huawei.bigdata.om.controller.ces.report;

import com.huawei.bigdata.om.controller.ces.CesAgentConfigManager;
import com.huawei.bigdata.om.controller.ces.OpsInfoPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CesAgentStarter {
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentStarter.class);

    private CesAgentConfigManager config = CesAgentConfigManager.getInstance();

    private ExecutorService executorService;

    /**
     * Shared count of running jobs; the generator starts no new job while it is at or above the
     * pool maximum.
     */
    public static final AtomicInteger CURRENT_CES_JOB_COUNT = new AtomicInteger(0);

    @PostConstruct
    public void init() throws InterruptedException {
        LOG.info("init ces agent starter");
        final int maxSize = config.getCesAgentJobScheduleMaxPoolSize();
        // One core thread can grow up to maxSize, with a queue that also holds maxSize tasks, and
        // idle extra threads end after 1000 ms. When the threads and the queue are both full,
        // execute throws RejectedExecutionException under the default policy.
        executorService = new ThreadPoolExecutor(1,
                maxSize,
                1000, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxSize));
        LOG.info("init ces agent starter report pool,corePoolSize:{},maxPoolSize:{}", 1, maxSize);
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LOG.info("Start ces agent job generator");
                while (true) {
                    if (config.getCesAgentEnable()) {
                        final int activeJob = CURRENT_CES_JOB_COUNT.get();
                        if (activeJob >= maxSize) {
                            LOG.warn("The running ces job num[{}] is reach max count[{}], do not starting new job.", activeJob, maxSize);
                        } else {
                            startMetricAgentCollect();
                        }
                    }
                    // wait until next collect cycle
                    try {
                        // The sleep runs even when the cycle was skipped; an interrupt is logged
                        // and the loop carries on.
                        Thread.sleep(config.getCesCollectPeriodMs());
                    } catch (InterruptedException e) {
                        LOG.error("InterruptedException: ", e);
                    }
                }
            }
        });
        newThread.setName("Ces agent job generator");
        // Daemon, so the endless loop does not keep the JVM alive.
        newThread.setDaemon(true);
        // Any throwable that ends the generator loop is only logged here.
        newThread.setUncaughtExceptionHandler(new MyUnchecckedExceptionhandler());
        newThread.start();
    }

    private void startMetricAgentCollect() {
        // While this flag is set, no job is queued for the current period.
        if (OpsInfoPool.getInstance().getUpdateMrsResourceTenantCertificate()) {
            LOG.warn("Ces agent certificate need update,waiting for update. Skip this period.");
            return;
        }
        //  add class here to execute report action
        MetricAgentMRSFusionVersion metricAgentMRSFusionVersion = new MetricAgentMRSFusionVersion();
        executorService.execute(metricAgentMRSFusionVersion);
    }

    private static class MyUnchecckedExceptionhandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LOG.error("Ces agent operation thread catch a error : ", e);
        }
    }
}
