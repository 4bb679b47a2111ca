/*
 * Runs as one background thread that gathers pretreatment alarms into a bounded queue per omaKey
 * and, every 50 ms, hands each non-empty queue to the alarm-processing thread pool. Producers call
 * addCacheAlarm, which finds or creates the queue for their key. run scans the map and pairs each
 * queue with that key's post-storage queue from ProcessStoreAlarmDispatcher in a
 * SingleProcessPretreateAlarm task. Queues stay in the map after a task is submitted, so producers
 * and pool tasks share the same queue object. The loop ends when the sleep is interrupted or any
 * exception escapes.
 */
package com.zennorex.fms.service.alarm.pretreat;

import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.store.ProcessStoreAlarmDispatcher;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.manager.AlarmProcessThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.log.AppLogger;

/**
 * 应用于FMS服务.
 * 告警预处理各个线程队列的分发
 * cacheAlarmMap   各个逻辑告警预处理数据的缓存
 * 
 */
public class ProcessPretreatAlarmDispatch extends Thread
{
    private static final AppLogger LOGGER = AppLogger.getInstance(ProcessPretreatAlarmDispatch.class); 


    /* 单个omakey告警接收缓存 */
    private Map<String, SerializeQueue<AlarmHandleModel>> cacheAlarmMap = new ConcurrentHashMap<String, SerializeQueue<AlarmHandleModel>>();
    /**
     * volatile, so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private static volatile ProcessPretreatAlarmDispatch instance = null;
    
    /**
     * Set in the constructor and cleared only when the sleep is interrupted.
     */
    private boolean threadRunning = false;
    private ProcessStoreAlarmDispatcher storeAlarmDispatcher = ProcessStoreAlarmDispatcher.getInstance();
    private AlarmProcessThreadPoolManager alarmProcessThreadPoolManager = AlarmProcessThreadPoolManager.getInstance();

    
    /**
     * 构造函数
     * 
     * @param 无
     * @return 无
     */
    private ProcessPretreatAlarmDispatch()
    {
    	// The flag is true before the thread is started, so run enters its loop at once.
    	threadRunning = true;
    }
    
    
    /**
     * 获得实例
     * 
     * @param 无
     * @return ProcessPretreatAlarmDispatch
     */
    public static ProcessPretreatAlarmDispatch getInstance()
    {
        if (instance == null)
        {
            synchronized (ProcessPretreatAlarmDispatch.class)
            {
                if (instance == null)
                {
                    instance = new ProcessPretreatAlarmDispatch();
                }
            }
        }

        return instance;
    }
    
    
    /**
     * 添加告警
     * 
     * @param omaKey  key
     * @param singleAlarmCache  alarmModel
     * @return boolean
     */
    public boolean addCacheAlarm(String omaKey, List<AlarmHandleModel> singleAlarmCache)
    {
    	SerializeQueue<AlarmHandleModel> singleALarmQueue = getCacheAlarmQueue(omaKey);
    	// isFull is given the size of the whole incoming batch. When it reports full, nothing from
    	// the batch is queued and false is returned.
    	if (singleALarmQueue.isFull(singleAlarmCache.size()))
    	{
    		LOGGER.error("single alarm cache is full omaKey is {}", omaKey);
    		return false;
    	}
    	LOGGER.debug("single alarm cache is {}", singleAlarmCache);
    	singleALarmQueue.addAll(singleAlarmCache);
    	
    	return true;

    }
    
    
    
    /**
     * 在这里取得该key对应队列
     * 
     * @param omaKey  表的key
     * 
     * @return SerializeQueue<AlarmHandleModel>
     */
    public synchronized SerializeQueue<AlarmHandleModel> getCacheAlarmQueue(String omaKey)
    {
    	LOGGER.debug("getCacheAlarmQueue omakey is {}", omaKey);
    	// Because the method is synchronized, the get-then-put is atomic, and two callers with a
    	// new key receive the same queue.
    	SerializeQueue<AlarmHandleModel> cacheAlarmQueue = cacheAlarmMap.get(omaKey);
    	if (cacheAlarmQueue == null)
		{
    		// 单个omakey队列最大长度
    		cacheAlarmQueue = new SerializeQueue<AlarmHandleModel>(500);
    		cacheAlarmMap.put(omaKey, cacheAlarmQueue);
		}
    	
    	return cacheAlarmQueue;
    	
    }
    

    /**
     * 启动
     * 
     */
    @Override
    public void run()
    {

        try
        {
	        while (threadRunning)
	        {
	        	//从该map取出来数据，交给处理线程
	        	for (Map.Entry<String, SerializeQueue<AlarmHandleModel>> entry : cacheAlarmMap.entrySet())
	        	{
	        		String omaKey = entry.getKey();
	        		SerializeQueue<AlarmHandleModel> alarmModelCache = entry.getValue();
	        		
	        		// Empty queues produce no task on this pass.
	        		if (alarmModelCache.isEmpty())
	        		{
	        			continue;
	        		}
	        		
	        		//获得omakey对应的落库后缓存
	        		SerializeQueue<AlarmModel> bestoreQueue = storeAlarmDispatcher.getbeStoreAlarmQueue(omaKey);
	        		// A new task is built on each pass for each non-empty queue and is submitted
	        		// along with its omaKey.
	        		Runnable singlePreatreatAlarm = new SingleProcessPretreateAlarm(omaKey, alarmModelCache, bestoreQueue);
	        		//提交任务，交给线程池
	        		alarmProcessThreadPoolManager.submitAlarmPreProcessThread(omaKey, singlePreatreatAlarm);

	        	}


	            try
	            {
	                // The 50 ms pause between scans bounds how long new alarms wait before
	                // dispatch.
	                Thread.sleep(50L);
	            } 
	            catch (InterruptedException e)
	            {
	            	// An interrupt is logged, the flag is restored and the loop ends.
	            	LOGGER.error("[fms] thread sleep error.", e);
	            	Thread.currentThread().interrupt();
	            	threadRunning = false;
	            }
	        }
        }
        
        catch (Exception e){
        	// An exception that reaches here is logged and ends run, which stops all further
        	// dispatch.
        	LOGGER.error("thread exception is e", e);
        }
    }

}
