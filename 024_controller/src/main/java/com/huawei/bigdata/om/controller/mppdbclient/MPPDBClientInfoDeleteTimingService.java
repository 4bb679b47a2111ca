package com.huawei.bigdata.om.controller.mppdbclient;

import com.huawei.bigdata.om.controller.rest.resources.MPPDBClientManage;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

// MPPDBClient入库信息的删除定时任务
public class MPPDBClientInfoDeleteTimingService {
    private Timer timer;
    private MPPDBClientManage mppdbClientManage;
    // MPPDBClient定时任务是否运行
    private boolean isRunning = false;
    public boolean isRunning() { return isRunning; }

    public MPPDBClientInfoDeleteTimingService(MPPDBClientManage mppdbClientManage) {
        this.mppdbClientManage = mppdbClientManage;
        // The first Timer is made here; each start() replaces it with a fresh one.
        timer = new Timer();
    }

    public void start() {
        Calendar calendar = Calendar.getInstance();
        // The first delete runs at once.
        Date startTime = calendar.getTime();
        // A fresh Timer and task are created on each start, since a cancelled Timer or scheduled task cannot be reused.
        timer.cancel();
        timer = new Timer();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day. The int product fits below 2^31
        // before it is widened to long.
        long delete_period = 1000 * 60 * 60 * 24;
        timer.schedule(new MPPDBClientDeleteTask(), startTime, delete_period);// 每天执行一次
        isRunning = true;
    }

    public void stop() {
        timer.cancel();
        isRunning = false;
    }

    class MPPDBClientDeleteTask extends TimerTask {
        @Override
        public void run() {
            mppdbClientManage.startMPPDBClientHistoryDeleteTask();
        }
    }
}
