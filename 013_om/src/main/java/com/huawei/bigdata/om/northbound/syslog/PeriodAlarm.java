/*
 * Polls the fault management RPC service for alarms on a timer and hands each alarm to the syslog
 * observable on a second thread. A query thread sleeps for intervalTime, fetches alarms page by
 * page and offers them into alarmModelBuffer, a bounded blocking queue. A dispatch thread takes
 * alarms from that queue one at a time and notifies SyslogAlarmObservable. Both threads run on the
 * single instance; startPeriodAlarm, stopPeriodAlarm and refreshIntervalTime are synchronized so
 * that starting and stopping do not overlap. startPeriodAlarm must run before refreshIntervalTime,
 * since refreshIntervalTime interrupts the current query thread.
 */
package com.huawei.bigdata.om.northbound.syslog;

import com.huawei.bigdata.om.northbound.communication.hadooprpc.SyslogAlarmObservable;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * 周期性告警定时查询、周期性告警通知thread
 * 
 */
public class PeriodAlarm
{
    private static final Logger LOG = LoggerFactory.getLogger(PeriodAlarm.class);
    
    // 告警最大缓冲数量
    private static final int MAX_BUFFER_SIZE = 5000;
    
    /**
     * Page size for each query, and also the test for more pages: a page of exactly this many
     * alarms triggers a request for the next page.
     */
    private static final int NUM_QUERY_ALARMS = 2000;
    
    /**
     * Default interval of 15 minutes in milliseconds (15 * 60000 = 900000).
     */
    private static final long DEFAULT_INTERVAL_TIME = 900000L;
    
    private static final long MIN_TO_MILI_SEC = 60000L;
    
    private static final int DEFAULT_QUERY_BEGIN_TIME = 0;
    
    private static final int DEFAULT_QUERY_END_TIME = 0;
    
    private static final int DEFAULT_QUERY_ALARM_TYPE = 1;
    
    private static final int DEFAULT_QUERY_ALARM_SEVERITY = 0;
    
    private static final int DEFAULT_QUERY_ALARM_CUR_PAGE = 1;
    
    private static final String DEFAULT_ORDER_BY = "time";
    
    private static final String DEFAULT_ORDER = "desc";
    
    private static final PeriodAlarm PERIODALARM = new PeriodAlarm();
    
    /**
     * A single static query condition. initQueryCondition resets it at the start of each query
     * cycle, and queryAlarmProcess moves its page number forward while paging.
     */
    private static final QueryCondition QUERYCONDITION = new QueryCondition();
    
    /**
     * Queue with capacity MAX_BUFFER_SIZE. The query thread adds to it and the dispatch thread
     * removes from it.
     */
    private final LinkedBlockingQueue<AlarmModel> alarmModelBuffer = new LinkedBlockingQueue<AlarmModel>(MAX_BUFFER_SIZE);
    
    private volatile DispatchAlarmThread dispatchAlarmThread;
    
    private volatile QueryAlarmInfoThread queryAlarmInfoThread;
  
    /**
     * Sleep time in milliseconds. The query thread reads it again before every sleep.
     */
    private long intervalTime = DEFAULT_INTERVAL_TIME;
    
    /**
     * Stays null until the first query cycle looks the service up; a failed lookup leaves it null
     * so the next cycle tries again.
     */
    private IFmsRpcService fmsrpc = null;
    
    private PeriodAlarm()
    {
        
    }
    
    /**
     * 获取 PeriodAlarm 单例
     * 
     * @return
     */
    public static PeriodAlarm getInstance()
    {
        return PERIODALARM;
    }
    
    /**
     * 初始化fmsRPC服务
     * 
     * @return
     */
    private boolean initFmsRpcService()
    {
        try
        {
            // Any exception from the lookup is logged and reported as false instead of being
            // thrown, so the query loop keeps running.
            fmsrpc = (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class, true);
            LOG.info("start FMS RPC Service succeed.");
            return true;
        }
        catch (Exception e)
        {
            LOG.error("Initializing fmsrpc failed, error message:{}.", e.getMessage());
            return false;
        }
    }
    
    /**
     * 启动定时查询以及告警通知thread
     * 
     * @return
     */
    public synchronized boolean startPeriodAlarm()
    {
        // Calling start while threads already exist stops them first, so at most one pair runs; if
        // that stop fails, nothing new is started.
        if (null != this.dispatchAlarmThread || null != this.queryAlarmInfoThread)
        {
            LOG.info("Query and dispatch thread need stop before start.");
            if (!stopPeriodAlarm())
            {
                LOG.error("Stop query and dispatch threads failed.");
                return false;
            }
        }
        // 启动thread前先清空告警mq buffer
        this.alarmModelBuffer.clear();
        
        // The old threads are not joined before this point. Each one exits on its own once its
        // stop flag and interrupt take effect.
        this.queryAlarmInfoThread = new QueryAlarmInfoThread();
        this.queryAlarmInfoThread.setName("queryAlarmInfoThread");
        
        this.dispatchAlarmThread = new DispatchAlarmThread();
        this.dispatchAlarmThread.setName("dispatchAlarmThread");
        
        boolean startFlag = true;
        try
        {
            // Thread.start throws IllegalThreadStateException only for a thread that was already
            // started; here the threads are always new, and the result is still returned as false.
            this.queryAlarmInfoThread.start();
            LOG.info("Start dispatchAlarmThread succeed");
            
            this.dispatchAlarmThread.start();
            LOG.info("Start queryAlarmInfoThread succeed");
        }
        catch (IllegalThreadStateException e)
        {
            startFlag = false;
            LOG.error("Start dispatchAlarmThread or queryAlarmInfoThread thread failed.");
        }
        
        return startFlag;
    }
    
    /**
     * 停止定时查询以及告警通知thread
     * 
     * @return
     */
    public synchronized boolean stopPeriodAlarm()
    {
        try
        {
            if (null != this.queryAlarmInfoThread)
            {
                // setStop raises the flag and interrupts the thread, which ends a sleep in
                // progress. The method returns without waiting for either thread to end.
                this.queryAlarmInfoThread.setStop();
                this.queryAlarmInfoThread.interrupt();
                this.queryAlarmInfoThread = null;
                LOG.info("stop queryAlarmInfoThread succeed");
            }
            else
            {
                LOG.info("queryAlarmInfoThread is already stopped.");
            }
            
            if (null != this.dispatchAlarmThread)
            {
                this.dispatchAlarmThread.setStop();
                this.dispatchAlarmThread.interrupt();
                this.dispatchAlarmThread = null;
                LOG.info("stop dispatchAlarmThread succeed");
            }
            else
            {
                LOG.info("dispatchAlarmThread is already stopped.");
            }
            
            // Clearing after both threads are signalled drops alarms that were queued but not yet
            // dispatched.
            this.alarmModelBuffer.clear();
        }
        catch (SecurityException e)
        {
            LOG.error("Stop thread failed. msg is {}.", e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /**
     * 刷新查询频率
     * 
     * @param interval
     * @return
     */
    public synchronized boolean refreshIntervalTime(int interval)
    {
        // Converts minutes to milliseconds, then wakes the query thread. The interrupted sleep
        // makes it loop and sleep again with the new value, so the change applies at once instead
        // of after the old interval ends.
        setIntervalTime(interval);
        try
        {
            this.queryAlarmInfoThread.interrupt();
        }
        catch (SecurityException e)
        {
            LOG.error("Interrupt queryAlarmInfoThread failed.");
            return false;
        }
        
        return true;
    }
    
    /**
     * 设置定时查询频率为interval参数
     * 
     * @param interval
     *            查询频率
     */
    public void setIntervalTime(int interval)
    {
        // The int is multiplied by a long constant, so the product is computed as a long; for
        // example 15 gives 15 * 60000 = 900000 ms.
        this.intervalTime = interval * MIN_TO_MILI_SEC;
    }
    
    /**
     * 定时查询thread,从fms中查询告警
     * 
     */
    public class QueryAlarmInfoThread extends Thread
    {
        /**
         * Set by setStop and checked once per loop; an interrupt is what wakes the thread from a
         * sleep so it can see the flag.
         */
        private boolean stop = false;
        
        public QueryAlarmInfoThread()
        {
            
        }
        
        public void run()
        {
            LOG.info("Syslog QueryAlarmInfoThread starts running.");
            
            while (!stop)
            {
                LOG.debug("Start query alarm, the intervalTime is {}", intervalTime);
                
                try
                {
                    // The thread sleeps before it queries, so the first query runs one full
                    // interval after start.
                    Thread.sleep(intervalTime);
                }
                catch (InterruptedException e)
                {
                    LOG.warn("queryAlarmInfoThread is interrupted, stop flag is {} and interval time is {}.",
                            stop,
                            intervalTime);
                    // After an interrupt the loop checks stop again; if the thread is still
                    // running it sleeps again using the current intervalTime, which is how
                    // refreshIntervalTime takes effect.
                    continue;
                }
                
                // fms RPC服务尚未初始化时，先进行初始化
                if (null == fmsrpc)
                {
                    if (!initFmsRpcService())
                    {
                        LOG.error("Initialize fms rpc service failed.");
                        continue;
                    }
                }
                // 根据需要查询告警的条件，获取告警
                if (!queryAlarmProcess())
                {
                    LOG.error("Query alarm info failed.");
                }
            }
            LOG.warn("queryAlarmInfoThread is stopped");
            
        }
        
        /**
         * 根据需要查询告警的条件，通过fms RPC服务分页获取告警
         * 
         * @return
         */
        private boolean queryAlarmProcess()
        {
            AlarmQueryModel alarms = null;
            List<AlarmModel> alarmsList = null;
            boolean needQuery = true;
            int currenPageNum = DEFAULT_QUERY_ALARM_CUR_PAGE;
            
            // 设置查询条件参数属性
            initQueryCondition();
            
            while (needQuery)
            {
                try
                {
                    LOG.debug("QueryCondition is {}", QUERYCONDITION);
                    
                    // A null result or an exception stops paging for this cycle; alarms from
                    // earlier pages stay in the buffer.
                    alarms = fmsrpc.queryAlarm(QUERYCONDITION);
                    if (null == alarms)
                    {
                        LOG.error("query alarms result is null.");
                        return false;
                    }
                }
                catch (Exception e)
                {
                    LOG.error("Rpc connection exception, queryAlarm failed, error message: {} ", e.getMessage());
                    return false;
                }
                
                alarmsList = alarms.getAlarmList();
                if (null == alarmsList)
                {
                    LOG.error("query alarmsList is null.");
                    return false;
                }
                
                LOG.debug("get alarms size = {}, msg = {} ", alarmsList.size(), alarmsList);
                
                if (alarmsList.isEmpty())
                {
                    // 第一次查询即已经没有alarm数据时，应该退出
                    needQuery = false;
                    LOG.info("result alarm list size is empty.");
                }
                else
                {
                    // Paging example: 4500 alarms come back as pages of 2000, 2000 and 500, and
                    // paging stops after the third. With exactly 4000 alarms, a third query
                    // returns an empty list and stops the loop.
                    if (alarmsList.size() < NUM_QUERY_ALARMS)
                    {
                        needQuery = false;
                    }
                    else
                    {
                        needQuery = true;
                        LOG.info("Need query one more time, result list size is {}.", alarmsList.size());
                    }
                }
                
                for (AlarmModel alarmItem : alarmsList)
                {
                    if (null == alarmItem)
                    {
                        continue;
                    }
                    
                    // When the queue is full it is emptied completely, dropping alarms that were
                    // not yet dispatched. Only this thread adds to the queue, so the offer below
                    // always has room.
                    if (alarmModelBuffer.size() >= MAX_BUFFER_SIZE)
                    {
                        LOG.warn("Syslog alarmModelBuffer size is up to {},clear it.", MAX_BUFFER_SIZE);
                        alarmModelBuffer.clear();
                    }
                    
                    // 队列中已存在的告警不重复加入
                    if (!alarmModelBuffer.contains(alarmItem))
                    {
                        alarmModelBuffer.offer(alarmItem);
                    }
                }
                
                if (needQuery)
                {
                    // The next page is requested only after a full page came back.
                    currenPageNum = currenPageNum + 1;
                    QUERYCONDITION.setCurrentPageNum(currenPageNum);
                }
            }
            return true;
        }
        
        /**
         * 设置停止查询标志stop为true,并且中断intervalTime内的thread休眠使得退出循环
         */
        public void setStop()
        {
            this.stop = true;
            this.interrupt();
        }
        
        private void initQueryCondition()
        {
            // Resets every filter and paging field to fixed values: page 1, 2000 per page, sorted
            // by time in descending order.
            QUERYCONDITION.setAlarmName(null);
            QUERYCONDITION.setAlarmID(null);
            
            QUERYCONDITION.setBegionTime(DEFAULT_QUERY_BEGIN_TIME);
            QUERYCONDITION.setEndTime(DEFAULT_QUERY_END_TIME);
            QUERYCONDITION.setAlarmType(DEFAULT_QUERY_ALARM_TYPE);
            QUERYCONDITION.setAlarmSeverity(DEFAULT_QUERY_ALARM_SEVERITY);
            QUERYCONDITION.setCurrentPageNum(DEFAULT_QUERY_ALARM_CUR_PAGE);
            
            QUERYCONDITION.setSinglePageNum(NUM_QUERY_ALARMS);
            
            // 默认全屏显示- 或不用填写
            QUERYCONDITION.setiDisplay(-1);
            
            Map<String, String> orderCondMap = new HashMap<String, String>();
            orderCondMap.put(DEFAULT_ORDER_BY, DEFAULT_ORDER);
            QUERYCONDITION.setOrderCondMap(orderCondMap);
            
        }
    }
    
    /**
     * 告警通知trhead
     * 
     */
    public class DispatchAlarmThread extends Thread
    {
        private boolean stop = false;
        
        public DispatchAlarmThread()
        {
        }
        
        public void run()
        {
            LOG.info("Syslog dispatchAlarmThread starts running.");
            while (!stop)
            {
                LOG.debug("Start dispatch alarm.");
                
                try
                {
                    // take blocks until an alarm is available. Only an interrupt, such as the one
                    // stopPeriodAlarm sends, frees it early so the stop flag can be checked.
                    SyslogAlarmObservable.getInstance().notifyInfoListerner(alarmModelBuffer.take());
                    LOG.debug("Syslog dispatchAlarmThread notify listener succeed.");
                }
                catch (InterruptedException e)
                {
                    LOG.info("dispatchAlarmThread is interrupted, and stop flag is set to {}.", stop);
                }
                catch (Exception e)
                {
                    // An exception thrown by a listener is logged and the loop moves on, so one
                    // bad alarm does not stop later dispatches.
                    LOG.warn("Syslog dispatchAlarmThread notify listener failed");
                }
            }
            LOG.warn("dispatchAlarmThread is stopped");
        }
        
        /**
         * 设置停止查询标志stop为true,使得退出循环
         */
        public void setStop()
        {
            // Setting the flag alone does not wake a thread blocked in take; stopPeriodAlarm
            // interrupts the thread right after calling this.
            this.stop = true;
        }
    }
}
