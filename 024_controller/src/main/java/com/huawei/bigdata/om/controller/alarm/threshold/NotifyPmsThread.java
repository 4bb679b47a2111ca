/*
 * Background thread that pushes the latest threshold-alarm parameter map to the PMS service,
 * retrying every sleepTime milliseconds until a call reports success. Producers hand maps in
 * through updatePmsConfig, and only the newest pending map is kept. The loop ends on stopThread or
 * on interrupt.
 */
package com.huawei.bigdata.om.controller.alarm.threshold;

import com.zennorex.extern.pms.IPmsService;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyPmsThread extends Thread{
    private final static Logger logger = LoggerFactory.getLogger(NotifyPmsThread.class);
    private final static String THRESHOLD_ALARM_TYPE = "threshold_alarm";
    private IPmsService pmsService;
    /**
     * Holds the map still waiting to be sent; null means nothing is pending.
     */
    private AtomicReference<Map<String, String>> configRef = new AtomicReference<>(null);
    private long sleepTime = 3000L;
    /**
     * Volatile so that a stopThread call from another thread is seen by the run loop.
     */
    private volatile boolean isStop = false;

    public NotifyPmsThread(IPmsService pmsService) {
        this(pmsService, 3000L);
    }

    public NotifyPmsThread(IPmsService pmsService, long sleepTime) {
        this.pmsService = pmsService;
        this.sleepTime = sleepTime;
    }

    /**
     * 更新待通知的参数，仅保留最新一份
     */
    public void updatePmsConfig(Map<String, String> params) {
        if (params == null) {
            return;
        }
        configRef.set(params);
    }

    /**
     * 定时发送参数
     */
    @Override
    public void run() {
        setName("notify_pms");
        int retryCount = 0;
        while (!isStop) {
            Map<String, String> params = configRef.get();
            if (params != null) {
                if (notifyPmsConfigUpdate(params)) {
                    logger.info("Notify pms config update success for retry {}", retryCount);
                    // compareAndSet compares by reference. A newer map stored during the call is
                    // therefore not cleared and is sent on the next pass.
                    configRef.compareAndSet(params, null);
                    retryCount = 0;
                } else {
                    retryCount++;
                    logger.warn("Notify pms config update fail already retry {}", retryCount);
                }
            }
            try {
                // The loop sleeps after success too, so stopThread takes effect within one sleep
                // period, while an interrupt ends the loop at once.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                logger.info("Get InterruptedException stop send", e);
                break;
            }
        }
        logger.info("Notify pms config update thread end");
    }

    public void stopThread() {
        isStop = true;
        logger.info("Stop notify pms");
    }

    /**
     * 通知pms的方法
     */
    private boolean notifyPmsConfigUpdate(Map<String, String> params) {
        boolean result;
        try {
            // Both a false result and an exception count as failure and leave the map pending for
            // retry.
            result = pmsService.notifyAlarmConfigUpdate(THRESHOLD_ALARM_TYPE, params);
            logger.info("Notify pms config update result {}", result);
        } catch (Exception e) {
            logger.warn("Call pms rpc failed for ", e);
            return false;
        }
        return result;
    }
}
