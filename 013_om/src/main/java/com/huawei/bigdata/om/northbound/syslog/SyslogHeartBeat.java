/*
 * Sends a syslog heartbeat message at a configured number of minutes, using a background thread
 * that ticks every 3000 ms. startSyslogHeartBeat replaces any running thread, works out how many
 * ticks make up one heartbeat interval, and stores the message text. The thread counts ticks and
 * sends the message through NorthboundFmsPluginImpl each time the count reaches that number.
 */
package com.huawei.bigdata.om.northbound.syslog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 类说明：syslog心跳机制
 *
 */
@Component
public class SyslogHeartBeat {

    private static final Logger LOG = LoggerFactory.getLogger(SyslogHeartBeat.class);

    private static final long MINUTE_TO_MILLISECOND = 60000L;

    private static SyslogHeartBeat syslogHeartBeat = new SyslogHeartBeat();

    /**
     * Length of one tick in milliseconds. Heartbeat timing is measured in whole ticks of this
     * length.
     */
    private long intervalTime = 3000L;

    private long syslogIntervalTimes;

    private String msg;

    private SyslogHeartbeatThread syslogHeartbeatThread;

    public static SyslogHeartBeat getInstance() {
        return syslogHeartBeat;
    }

    /**
     * 启动syslog心跳机制，已有心跳线程时先停止再重新启动
     *
     * @param perious
     * @param now
     * @return
     */
    public synchronized boolean startSyslogHeartBeat(Attribute perious, Attribute now) {
        LOG.info("Enter start syslog perious is {},now is {}", perious, now);
        // The old thread is only flagged to stop; it exits after its current sleep of up to 3000
        // ms ends, which can overlap briefly with the new thread.
        if (null != syslogHeartbeatThread) {
            syslogHeartbeatThread.setStop();
            syslogHeartbeatThread = null;
        }
        syslogHeartbeatThread = new SyslogHeartbeatThread();
        syslogHeartbeatThread.setName("syslogHeartbeatThread");
        // Example: a 5-minute interval gives 5 * 60000 / 3000 = 100 ticks, so the message is sent
        // about every 100 ticks.
        syslogIntervalTimes = now.getHeartbeatIntervalTime() * MINUTE_TO_MILLISECOND / intervalTime;
        msg = now.getHeartbeatMsg();
        try {
            syslogHeartbeatThread.start();
            return true;
        } catch (IllegalThreadStateException e) {
            LOG.error("Start syslog heart beat thread failed.");
            return false;
        }
    }

    /**
     * 停止syslog心跳机制
     *
     * @return
     */
    public synchronized boolean stopSyslogHeartBeat() {
        if (null != syslogHeartbeatThread) {
            syslogHeartbeatThread.setStop();
            syslogHeartbeatThread = null;
        }
        return true;
    }

    public class SyslogHeartbeatThread extends Thread {
        private volatile boolean stop = false;

        @Override
        public void run() {
            int index = 0;
            LOG.info("Syslog heart beat starts running.interval is {},msg is {}", syslogIntervalTimes, msg);
            while (!stop) {
                try {
                    Thread.sleep(intervalTime);
                    // The tick count goes up only after a sleep that completes; an interrupted
                    // sleep does not count.
                    index = index + 1;
                } catch (InterruptedException e) {
                    LOG.warn(
                            "syslog heart beat thread is interrupted, stop flag is {} and interval time is {},msg is {}",
                            stop, syslogIntervalTimes, msg);
                    continue;
                } catch (Exception e) {
                    LOG.warn("Syslog dispatchAlarmThread notify listener failed");
                    continue;
                }
                // index is at least 1 when it is compared here, so an interval of 0 minutes (0
                // ticks) never sends. After a send the count goes back to 0 for the next interval.
                if (syslogIntervalTimes == index) {
                    NorthboundFmsPluginImpl.getInstance().syslogSendMsg(msg);
                    index = 0;
                }
            }
        }

        /**
         * 设置停止查询标志stop为true,使得退出循环
         */
        public void setStop() {
            // Does not interrupt the thread, so the thread sees the flag only after its current
            // sleep ends.
            this.stop = true;
        }
    }
}
