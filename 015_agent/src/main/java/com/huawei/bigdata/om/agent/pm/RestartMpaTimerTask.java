package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.ContextUtils;
import com.huawei.bigdata.om.agent.pm.services.OMMService;
import com.huawei.bigdata.om.agent.services.HostQueryPidInstance;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时重启MPA
 */
public class RestartMpaTimerTask implements Runnable {
    private static RestartMpaTimerTask restartMpaTimerTask = null;

    private static final Logger LOG = LoggerFactory.getLogger(HostQueryPidInstance.class);

    /**
     * A single thread means runs never overlap, so at most one restart is in progress.
     */
    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    /**
     * Volatile because swtich is called from other threads while run reads and clears the flag on
     * the scheduler thread.
     */
    private volatile boolean ifNeedRestart = false;

    OMMService ommService = (OMMService) ContextUtils.getBean("ommService");

    /**
     * Mark mpa to be restarted by the next scheduled check.
     */
    public synchronized void swtich() {
        ifNeedRestart = true;
    }

    /**
     * The timer starts when the singleton is first created, 10 seconds later and then every 300
     * seconds.
     */
    private RestartMpaTimerTask() {
        //首次延迟十秒，之后每五分钟执行一次检测mpa是否需要重启
        service.scheduleAtFixedRate(this, 10, 300, TimeUnit.SECONDS);
    }

    public static synchronized RestartMpaTimerTask getInstance() {
        if (restartMpaTimerTask == null) {
            restartMpaTimerTask = new RestartMpaTimerTask();
        }
        return restartMpaTimerTask;
    }

    @Override
    public void run() {
        try {
            // Several swtich calls between two runs collapse into one restart. If reStartMpa
            // throws, the flag is set again and the next run tries again.
            if (ifNeedRestart == true) {
                ifNeedRestart = false;
                LOG.info("Add Process restart mpa");
                ommService.reStartMpa();
            }
        } catch (Exception e) {
            ifNeedRestart = true;
            LOG.error("restartMpa failed, cause by {}", e);
        }
    }
}
