/*
 * Collects client data every ten minutes on a java.util.Timer by calling
 * startMPPDBClientCollectTask on the shared manage object. start() schedules the task from now,
 * stop() cancels it, and restart() rebuilds the timer only while isRunning is set, so it does
 * nothing before the first start.
 */
package com.huawei.bigdata.om.controller.mppdbclient;

import com.huawei.bigdata.om.controller.rest.resources.MPPDBClientManage;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPPDBClientCollectTimingService {
    private static final Logger LOG = LoggerFactory.getLogger(MPPDBClientCollectTimingService.class);

    /**
     * Null until start() first runs, so stop() needs a prior start().
     */
    private Timer timer;
    private MPPDBClientManage mppdbClientManage;
    // MPPDBClient定时任务是否运行
    private boolean isRunning = false;
    public boolean isRunning() { return isRunning; }

    public MPPDBClientCollectTimingService(MPPDBClientManage mppdbClientManage) {
        this.mppdbClientManage = mppdbClientManage;
    }

    public void setMppdbClientManage(MPPDBClientManage mppdbClientManage) {
        this.mppdbClientManage = mppdbClientManage;
    }

    /**
     * 启动MPPDBClient收集定时服务，每优化周期执行一次
     */
    public void start() {
        timer = new Timer();
        Calendar calendar = Calendar.getInstance();
        Date startTime = calendar.getTime();
        MPPDBClientCollectTask mppdbClientCollectTask = new MPPDBClientCollectTask();
        long optimization_period = 10 * 60 * 1000; // 10min
        // Fixed-delay schedule: the first run is immediate, then each run waits 600,000 ms (10 ×
        // 60 × 1000) after the previous one.
        timer.schedule(mppdbClientCollectTask, startTime, optimization_period);
        isRunning = true;
    }

    /**
     * 停止MPPDBClient收集定时任务
     */
    public void stop() {
        LOG.info("stopMPPDBClientCollectTimingService.");
        // cancel stops future runs, and purge drops the cancelled task from the queue; start()
        // then needs a new Timer.
        timer.cancel();
        timer.purge();
        isRunning = false;
    }

    /**
     * 重启MPPDBClient定时任务
     */
    public void restart() {
        if (isRunning) {
            // 先stop再启动
            stop();
            start();
        }
    }

    class MPPDBClientCollectTask extends TimerTask {
        @Override
        public void run() {
            try {
                mppdbClientManage.startMPPDBClientCollectTask();
            } catch (Exception e) {
                LOG.info("startMPPDBClientCollectTask failed {} .", e.getMessage());
            }
        }
    }
}
