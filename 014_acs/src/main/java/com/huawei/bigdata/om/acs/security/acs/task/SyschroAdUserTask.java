/*
 * Periodically synchronizes AD users when the AD integration switch is on. The constructor reads
 * the switch and the sync period from the AD configuration file. When the switch is on, it starts
 * a single-thread scheduler whose first run falls at the next midnight and which then repeats
 * every configured number of hours, one hour by default. Each run gets AdUserService from
 * AccountServiceMain and logs the outcome of synchroAdUsers. destroy stops the scheduler when the
 * bean is disposed.
 */
package com.huawei.bigdata.om.acs.security.acs.task;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.AccountServiceMain;
import com.huawei.bigdata.om.acs.security.acs.service.AdUserService;
import com.huawei.bigdata.om.common.utils.FileUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

@Component
public class SyschroAdUserTask implements DisposableBean
{
    
    private static final Logger LOG =
        LoggerFactory.getLogger(SyschroAdUserTask.class);
    
    private static final ACSConfiguration CONFIG = new ACSConfiguration();
    
    private static final String AD_SYNCHRO_PERIOD =
        "acs.ad.integration.syncperiod";
    
    private static final String AD_SWITCH = "acs.ad.integration.switch";
    
    private static final String AD_SWITCH_ON = "on";
    
    private static final String AD_SWITCH_OFF = "off";
    
    /**
     * One hour in seconds.
     */
    private static final long BASIC_PERIOD_TIME = 60*60L;
    
    /**
     * Milliseconds per second, used to turn the millisecond gap to midnight into seconds.
     */
    private static final long BASE_SECOND = 1000L;
    
    /** 线程池. */
    private ScheduledThreadPoolExecutor scheduler;
    
    /**
     * All setup happens at construction. When the switch is off, scheduler stays null and nothing
     * is scheduled; destroy checks for that null.
     */
    public SyschroAdUserTask()
    {
        // 开关状态
        String adSwitch = FileUtil.loadProperties(
            ACSConfiguration.AD_CONFIG_PATH).getProperty(AD_SWITCH);
        // 没有值，默认关
        if (StringUtils.isEmpty(adSwitch))
        {
            adSwitch = AD_SWITCH_OFF;
        }
        // The value is lowercased before comparison, so ON or On also enable syncing.
        if (adSwitch.toLowerCase().equals(AD_SWITCH_ON))
        {
            // 读取配置文件
            String cyclePeriod = FileUtil.loadProperties(
                ACSConfiguration.AD_CONFIG_PATH).getProperty(
                AD_SYNCHRO_PERIOD);
            // 初始化线程池
            scheduler = new ScheduledThreadPoolExecutor(1);
            long period = 0L;
            if (StringUtils.isEmpty(cyclePeriod))
            {
                period = BASIC_PERIOD_TIME;
            }
            else
            {
                // The period is hours times 3600 seconds; for example, 24 gives 86400 seconds, one
                // run per day. A non-numeric value makes parseLong throw out of the constructor. A
                // value of 0 or less gives a non-positive period, which scheduleAtFixedRate
                // rejects.
                period = BASIC_PERIOD_TIME * Long.parseLong(cyclePeriod);
            }
            // The first delay and the period are both in seconds, matching TimeUnit.SECONDS.
            scheduler.scheduleAtFixedRate(new SyschroAdTask(),
                calDelayTime(), period, TimeUnit.SECONDS);
        }
    }
    
    // 计算延迟时间
    private long calDelayTime()
    {
        // 获取当前的时间
        Calendar calendar = Calendar.getInstance();
        // 获取凌晨时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Milliseconds are not reset, so the target keeps the current millisecond fraction; the
        // division below discards it.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        Date dateNow = new Date();
        // Today's midnight has already passed in almost every case, so one day is added. Example:
        // at 22:30 the next midnight is 1.5 hours away, a delay of 5400 seconds.
        if (date.before(dateNow))
        {
            date = addDay(date, 1);
        }
        long delay = 0L;
        // Integer division truncates leftover milliseconds, so the first run can start up to a
        // second early.
        delay = (date.getTime() - dateNow.getTime()) / BASE_SECOND;
        return delay;
    }
    
    /**
     * Shifts a date by num calendar days; Calendar.add keeps the time of day, so midnight plus one
     * day is again midnight.
     */
    public Date addDay(Date date, int num)
    {
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(date);
        startDT.add(Calendar.DATE, num);
        return startDT.getTime();
    }
    
    @Override
    public void destroy()
    {
        // scheduler exists only when the switch was on at construction.
        if (scheduler != null)
        {
            // shutdownNow cancels future runs and tries to interrupt a sync already in progress.
            scheduler.shutdownNow();
        }
    }
    
    /**
     * 定时同步用户类
     * 
     */
    class SyschroAdTask implements Runnable
    {
        
        @Override
        public void run()
        {
            // An exception escaping run would suppress all later executions of this fixed-rate
            // task, so runtime exceptions are caught here.
            try
            {
                LOG.info("SyschroAdTask Thread enter.");
                // The service is looked up on every run, so each run uses whatever
                // AccountServiceMain holds at that moment.
                AdUserService adUserService =
                    (AdUserService) AccountServiceMain.getInstance()
                        .getService(ServiceName.AD_USER_SERVICE);
                boolean result = adUserService.synchroAdUsers();
                if (result)
                {
                    LOG.info("syschro ad users success.");
                }
                else
                {
                    LOG.info("syschro ad users failed.");
                }
            }
            catch (RuntimeException e)
            {
                LOG.error("syschro ad users failed.", e);
            }
        }
    }
}
