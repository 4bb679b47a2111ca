/*
 * Polls the northbound configuration on a background thread and applies it when it changes. Spring
 * calls init after construction, which registers the syslog plugin as an attribute listener before
 * starting the thread, and it calls destory at shutdown. Each cycle waits, loads and converts the
 * properties, and compares the result with the last applied Attribute. On a difference it notifies
 * the listeners and then reconciles the periodic-alarm and heartbeat schedulers. The cached
 * Attribute is replaced only when both reconciliations succeed, so a failed cycle is retried on
 * the next poll.
 */
package com.huawei.bigdata.om.northbound.syslog;

import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Description: AttributeLoadThread classes is used for periodically loading configuration information
 */
@Component
public class AttributeLoadThread extends Thread
{
    private static final Logger LOG = LoggerFactory.getLogger(AttributeLoadThread.class);

    private int intervalTime = 10000;

    /**
     * Last successfully applied configuration, null until the first cycle succeeds; the first
     * loaded Attribute therefore always counts as a change, since equals(null) returns false.
     */
    private Attribute attribute = null;

    /**
     * volatile so that a stop requested from the shutdown thread is seen by the polling loop.
     */
    private volatile boolean stop = false;

    private PeriodAlarm periodAlarm = PeriodAlarm.getInstance();

    private SyslogHeartBeat syslogHeartBeat = SyslogHeartBeat.getInstance();

    @PostConstruct
    public void init()
    {
        // The listener is registered before start(), so the first change notification already
        // reaches the plugin.
        NorthboundFmsPluginImpl.getInstance().init();


        this.setName("attributeLoadThread");

        this.start();
    }

    @Override
    public void run()
    {
        while(!this.isStop())
        {
            NorthboundUtils.getInstance().sleep(intervalTime);

            Properties conf = NorthboundUtils.getInstance().loadProperties();

            // If the properties could not be loaded, the cycle is skipped and the current
            // configuration stays in force.
            if(null == conf)
            {
                continue;
            }

            Attribute tmp = null;

            try
            {
                tmp = NorthboundUtils.getInstance().convertNorthboundAttribute(conf);
            }
            catch(Exception e)
            {
                LOG.error(e.getMessage());
                continue;
            }


            if(false == tmp.equals(attribute))
            {
                LOG.info("northbound attribute has change, before :{}, now :{}", attribute, tmp);

                try
                {
                    // Listeners get the new attribute first. Both handlers below still receive the
                    // old cached value as previous, which they need to detect transitions.
                    NorthboundUtils.getInstance().notifyAttrChange(tmp);

                    boolean periodAlarmResult = this.periodAlarmStatusChanged(attribute, tmp);
                    if (!periodAlarmResult) {
                        LOG.error("Period alarm status changes, but failed to handle.");
                    }

                    boolean syslogHeartbeatResult = this.syslogHeartBeatStatusChanged(attribute, tmp);
                    if (!syslogHeartbeatResult) {
                        LOG.error("Syslog heartbeat status changes, but failed to handle.");
                    }

                    // If either handler fails, the cache keeps the old value, so the next poll
                    // finds the same difference and repeats the whole sequence, including
                    // notifyAttrChange.
                    if (syslogHeartbeatResult && periodAlarmResult)
                    {
                        attribute = tmp;
                    }
                }
                catch(Exception e)
                {
                    LOG.error("There is something wrong with the attribute processing. Exception is : {}", e.getMessage());
                }
            }
        }

        LOG.error("AttributeLoadThread stopped.");
    }


    /**
     * 通过修改配置，开始定期告警功能，或者修改间隔时间，或者停止定期告警功能；
     * @param previous 上一个配置信息
     * @param now 当前的配置信息
     * @return true:修改成功
     */
    private boolean periodAlarmStatusChanged(Attribute previous, Attribute now)
    {
        // The first matching case acts. From null, it starts the alarm only if the new status is
        // on. Off to on starts it, on to off stops it, and on with a changed interval refreshes
        // it. For example, previous on with 15 and now on with 30 calls refreshIntervalTime(30).
        // Off to off, or an interval change while off, does nothing.
        int intTime = now.getPeriodAlarmIntervalTime();
        LOG.debug("AttributeLoad intervalTime = {}", intTime);

        if (null == previous)
        {
            //当前配置为开启定期告警时开启定时告警；
            if (now.getPeriodAlarmStatus().equals("1"))
            {
                LOG.info("periodAlarm is from null to on");

                periodAlarm.setIntervalTime(intTime);
                if (!periodAlarm.startPeriodAlarm())
                {
                    LOG.error("Start period alarm failed.");
                    return false;
                }
            }
            return true;
        }

        //定期告警关闭时，开启定期告警功能
        if (previous.getPeriodAlarmStatus().equals("0")
                && now.getPeriodAlarmStatus().equals("1"))
        {
            LOG.info("PeriodAlarm is from off to on");
            periodAlarm.setIntervalTime(intTime);
            if (!periodAlarm.startPeriodAlarm())
            {
                LOG.error("Start period alarm failed.");
                return false;
            }
            return true;
        }

        //定期告警开启时，停止定期告警功能
        if (previous.getPeriodAlarmStatus().equals("1")
                && now.getPeriodAlarmStatus().equals("0"))
        {
            LOG.info("PeriodAlarm is from on to off");
            if (!periodAlarm.stopPeriodAlarm())
            {
                LOG.error("Stop period alarm failed.");
                return false;
            }
            return true;
        }

        //定期开关处于开启状态下，定期告警间隔时间改变时，改变任务的延迟执行时间
        if (now.getPeriodAlarmStatus().equals("1")
                && previous.getPeriodAlarmIntervalTime() != now.getPeriodAlarmIntervalTime())
        {
            LOG.info("PeriodAlarm is on, but interval value is changed");
            if (!periodAlarm.refreshIntervalTime(intTime))
            {
                LOG.error("Refresh interval time failed.");
                return false;
            }
            return true;
        }


        LOG.info("PeriodAlarm no changes.");
        return true;
    }

    /**
     * 通过修改配置，开始syslog心跳功能，或者停止syslog心跳功能；
     * @param previous 上一个配置信息
     * @param now 当前的配置信息
     * @return true:修改成功
     */
    private boolean syslogHeartBeatStatusChanged(Attribute previous, Attribute now)
    {
        // Decides from the new attribute alone. If enable and heartbeatStatus are both "1", the
        // heartbeat starts with the old and new attributes; anything else stops it. Stop is
        // therefore also called on changes where the heartbeat was already off, and turning syslog
        // off stops the heartbeat even when heartbeatStatus is "1".
        if("1".equals(now.getEnable()) && now.getHeartbeatStatus().equals("1"))
        {
            if(!syslogHeartBeat.startSyslogHeartBeat(previous, now))
            {
                LOG.error("Start syslog heartbeat failed.");
                return false;
            }
            return true;
        }
        else
        {
            if(!this.syslogHeartBeat.stopSyslogHeartBeat())
            {
                LOG.error("stop syslog heartbeat alarm failed.");
                return false;
            }
            return true;
        }


    }

    @PreDestroy
    public void destory()
    {
        this.setStop(true);

        NorthboundFmsPluginImpl.getInstance().destroy();
    }

    public boolean isStop()
    {
        return stop;
    }

    public void setStop(boolean stop)
    {
        this.stop = stop;

        // Stopping also interrupts the thread, aimed at the wait between polls, so the flag is
        // checked without waiting out a full interval.
        if(stop)
        {
            this.interrupt();
        }
    }

}
