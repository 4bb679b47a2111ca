/*
 * Holds one shared pair of thread pools, one for alarm pre-processing and one for alarm storage,
 * both sized from AppProperties when the class loads. Each submit method lets at most one task per
 * omaKey be pending or running in its pool. It checks the Future last stored for that key and
 * submits only when there is none or that Future is done; otherwise the new task is dropped. Each
 * pool keeps its own map of those Futures.
 */
package com.zennorex.fms.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/**
 * @ClassName AlarmProcessThreadPoolManager
 * @Description 告警处理线程管理
 */
public final class AlarmProcessThreadPoolManager {
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmProcessThreadPoolManager.class);

    private static AlarmProcessThreadPoolManager instance = new AlarmProcessThreadPoolManager();

    /**
     * executor
     */
    private ExecutorService preProcessAlarmexecutor = null;

    /**
     * executor
     */
    private ExecutorService storeAlarmExecutor = null;

    /**
     * 告警入库threadMap
     * key为 omakey，value为提交后返回的Future
     */
    private Map<String, Future> alarmStoreThreadMap = new ConcurrentHashMap<>();

    /**
     * 告警预处理threadMap
     * key为 omakey，value为提交后返回的Future
     */
    private Map<String, Future> alarmPreProcessThreadMap = new ConcurrentHashMap<>();


    /**
     * @return instance
     */
    public static AlarmProcessThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * 构造函数
     */
    private AlarmProcessThreadPoolManager() {
        LOGGER.info("init thread executor.");

        // Fallbacks for when a property is absent. aliveTime is 60000 and is passed to the pools
        // as milliseconds.
        int defaultCorePoolSize = 10;
        int maximumPoolSize = 50;
        int poolQueueSize = 1000;
        int aliveTime = 1000 * 60;

        //每个worker允许多久不处理任务，就会被销毁
        int minThreads = AppProperties.getAsInt("alarmprocessminThreads", defaultCorePoolSize);
        int maxThreads = AppProperties.getAsInt("alarmprocessmaxThreads", maximumPoolSize);
        poolQueueSize = AppProperties.getAsInt("alarmprocesspoolQueueSize", poolQueueSize);
        int keepAliveTime = AppProperties.getAsInt("alarmprocesskeepAliveTime", aliveTime);

        LOGGER.info("init thread executor.minThreads is {},maxThreads is {},poolQueueSize is {},keepAliveTime"
                , minThreads, maxThreads, poolQueueSize, keepAliveTime);
        // The queue is bounded, so threads above the core count start only once it is full. With
        // the defaults, 10 tasks run and 1000 wait, then up to 40 more threads start, and the
        // 1051st task in flight is rejected.
        preProcessAlarmexecutor = new ThreadPoolExecutor(minThreads, maxThreads, keepAliveTime,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue(poolQueueSize));

        storeAlarmExecutor = new ThreadPoolExecutor(minThreads, maxThreads, keepAliveTime,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue(poolQueueSize));
    }

    /**
     * 告警预处理线程提交
     *
     * @param omaKey    OMA_KEY
     * @param preThread 待提交的线程处理类
     */
    public synchronized void submitAlarmPreProcessThread(String omaKey, Runnable preThread) {
        // The method lock makes this get, check and put atomic. Example: while a task for key A
        // runs, another call for A is dropped, not queued. Once that task finishes, isDone is true
        // and the next call submits.
        Future thread = alarmPreProcessThreadMap.get(omaKey);
        // 如果为null,或者 当前线程处理完毕，支持迭代
        if (null == thread || thread.isDone()) {
            LOGGER.debug("thread submit alarm pre process.omakey is {}", omaKey);
            Future newFuture = null;
            // 提交线程处理、
            try {
                // A rejected or failed submit skips the put, so the map keeps its previous entry
                // and a later call for the key can retry.
                newFuture = preProcessAlarmexecutor.submit(preThread);
                alarmPreProcessThreadMap.put(omaKey, newFuture);
            } catch (Throwable e) {
                LOGGER.error("process store submit exception,e is {}", e);
            }

        }
    }

    /**
     * 告警入库线程提交
     *
     * @param omaKey    OMA_KEY
     * @param preThread 待提交的线程处理类
     */
    public synchronized void submitAlarmStoreThread(String omaKey, Runnable preThread) {
        // Same per-key rule with its own pool and map, so a key can have one pre-process task and
        // one storage task at the same time.
        Future thread = alarmStoreThreadMap.get(omaKey);
        // 如果为null,或者 当前线程处理完毕，支持迭代
        if (null == thread || thread.isDone()) {
            LOGGER.debug("thread submit alarm store.omakey is {}", omaKey);
            Future newFuture = null;
            // 提交线程处理、
            try {
                newFuture = storeAlarmExecutor.submit(preThread);
                alarmStoreThreadMap.put(omaKey, newFuture);
            } catch (Throwable e) {
                LOGGER.error("process store submit exception,e is {}", e);
            }
        }
    }
}
