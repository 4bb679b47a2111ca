/*
 * Buffers alarms per key and hands each non-empty buffer to a pooled store task. Producers get a
 * per-key input queue through getbeStoreAlarmQueue. The shared instance, run as a thread, scans
 * those queues every 50 ms. For each queue that holds alarms, it pairs it with the same key's
 * output queue and submits a SingleProcessStoreAlarm under that key. Both maps create their queues
 * lazily, one per key.
 */
package com.zennorex.fms.service.alarm.store;

import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.manager.AlarmProcessThreadPoolManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.log.AppLogger;

public class ProcessStoreAlarmDispatcher extends Thread {

    private static final AppLogger LOGGER = AppLogger.getInstance(ProcessStoreAlarmDispatcher.class);

    /**
     * Input queues by key, filled by callers and scanned by the run loop.
     */
    private Map<String, SerializeQueue<AlarmModel>> beStoreAlarmQueueMap = new ConcurrentHashMap<String, SerializeQueue<AlarmModel>>();

    /**
     * Output queues by key, passed to each store task as the batch it works on.
     */
    private Map<String, SerializeQueue<AlarmModel>> concurrentHashMap = new ConcurrentHashMap<String, SerializeQueue<AlarmModel>>();


    private static volatile ProcessStoreAlarmDispatcher instance = null;

    private boolean threadRunning = false;

    private AlarmProcessThreadPoolManager alarmProcessThreadPoolManager = AlarmProcessThreadPoolManager.getInstance();


    private ProcessStoreAlarmDispatcher() {
        threadRunning = true;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once, even when threads
     * race.
     */
    public static ProcessStoreAlarmDispatcher getInstance() {
        if (instance == null) {
            synchronized (ProcessStoreAlarmDispatcher.class) {
                if (instance == null) {
                    instance = new ProcessStoreAlarmDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so the lookup and the put act as one step: two callers asking for a new key get
     * the same queue, never two.
     */
    public synchronized SerializeQueue<AlarmModel> getbeStoreAlarmQueue(String omaKey) {
        LOGGER.debug("getbeStoreAlarmQueue omakey is {}", omaKey);
        SerializeQueue<AlarmModel> bestoreQueue = beStoreAlarmQueueMap.get(omaKey);
        if (bestoreQueue == null) {
            bestoreQueue = new SerializeQueue<AlarmModel>(500);
            beStoreAlarmQueueMap.put(omaKey, bestoreQueue);
        }
        return bestoreQueue;
    }

    /**
     * Same lazy creation as getbeStoreAlarmQueue, for the output side; in this file the run loop
     * is its caller.
     */
    public synchronized SerializeQueue<AlarmModel> getStoreAlarmQueue(String omaKey) {
        LOGGER.debug("getStoreAlarmQueue omakey is {}", omaKey);
        SerializeQueue<AlarmModel> storeQueue = concurrentHashMap.get(omaKey);
        if (storeQueue == null){
            storeQueue = new SerializeQueue<AlarmModel>(500);
            concurrentHashMap.put(omaKey, storeQueue);
        }
        return storeQueue;
    }

    public void run(){
        while(threadRunning){

            for (Map.Entry<String, SerializeQueue<AlarmModel>> entry : beStoreAlarmQueueMap.entrySet()) {
                String omaKey = entry.getKey();
                SerializeQueue<AlarmModel> bestoreQueue = entry.getValue();
                // Empty input queues get no task on this pass.
                if(bestoreQueue.isEmpty()) {
                    continue;
                }
                SerializeQueue<AlarmModel> storeQueue = getStoreAlarmQueue(omaKey);
                Runnable processStoreAlarm = new SingleProcessStoreAlarm(omaKey, bestoreQueue, storeQueue);
                // A new task is built on every pass that finds the queue non-empty, and the key
                // goes to the pool manager with it.
                alarmProcessThreadPoolManager.submitAlarmStoreThread(omaKey, processStoreAlarm);
            }

            try {
                // The 50 ms pause bounds the polling rate. An interrupt is logged, the flag is
                // restored and the loop ends.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LOGGER.error("[fms] thread sleep error.", e);
                Thread.currentThread().interrupt();
                threadRunning = false;
            }
        }
    }
}
