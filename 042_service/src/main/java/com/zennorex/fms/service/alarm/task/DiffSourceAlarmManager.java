/*
 * Keeps an in-memory cache of alarms whose definitions have MO type 1, with one list per alarm id
 * and each list ordered by occurrence time. The constructor fills the lists from the database,
 * deletes those stored rows, reads the cache time and starts a DiffSourceAlarmTask that calls
 * getFromCache periodically. getFromCache offers entries older than cacheTime to the module's
 * store queue and flags each one so it is offered once. removeFromCache drops cleared alarms from
 * their list, and putCacheToDB writes every cached entry back to the database. The synchronized
 * methods share the instance lock, so insertions, scans and removals on the lists do not
 * interleave with each other.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.store.AlarmDAOImpl;
import com.zennorex.fms.service.alarm.store.IAlarmDAO;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.main.FmsModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/**
 * 类概述: 有源非自清零告警管理器
 * 
 */
public class DiffSourceAlarmManager
{
    private static final AppLogger LOGGER = AppLogger.getInstance(com.zennorex.fms.service.alarm.task.DiffSourceAlarmManager.class);
    
    private static DiffSourceAlarmManager instance = new DiffSourceAlarmManager();
    
    /**
     * Keys are alarm ids and are fixed at load time. A list exists only for ids whose definition
     * has MO type 1, so the presence of a key is what marks an alarm as belonging to this cache.
     */
    private ConcurrentHashMap<String, ArrayList<AlarmModel>> diffSourceAlarmMap = new ConcurrentHashMap<String, ArrayList<AlarmModel>>();
    
    private Future<?> timerOfDiffSourceAlarm = null; // 定时器的future句柄，用于定时器的管理
    
    private IAlarmDAO alarmDAO = null;
    
    /**
     * Age limit compared against the units elapsed since arrival, read from
     * diffSourceAlarm_cacheTime and 35 when unset.
     */
    private int cacheTime = 0;
    
    /**
     * The lists must be built before the timer starts, because the first timer run has no initial
     * delay and scans diffSourceAlarmMap right away.
     */
    private DiffSourceAlarmManager()
    {
        loadDiffSourceAlarm();
        
        // 有源非自清零告警缓存时间（秒）
        cacheTime = AppProperties.getAsInt("diffSourceAlarm_cacheTime", 35);
        LOGGER.info("[fms] diffSourceAlarm_cacheTime:{}.", cacheTime);
        
        // 启动定时器，扫描有源非自清零告警队列
        DiffSourceAlarmTask diffSourceAlarmJob = new DiffSourceAlarmTask();
        timerOfDiffSourceAlarm = diffSourceAlarmJob.getFuture();
    }
    
    /**
     * Creates an empty list for each MO type 1 definition, then sorts the stored alarms into the
     * matching lists; stored alarms whose id has no list are dropped. A null query result returns
     * before the delete, while an empty list still reaches it. The stored rows are deleted right
     * after loading, so the cache is their only copy until putCacheToDB writes them back.
     */
    private void loadDiffSourceAlarm()
    {
        Map<String, AlarmDefinition> alarmDefinitionMap =
            AlarmStaticDataManager.getInstance().getAlarmDefinitionMap();
        
        AlarmDefinition alarmDefinition = null;
        Iterator<Map.Entry<String, AlarmDefinition>> it = alarmDefinitionMap.entrySet().iterator();
        while (it.hasNext())
        {
            alarmDefinition = alarmDefinitionMap.get(it.next().getKey());
            // MO类型为1的告警为有源非自清零告警
            if (1 == alarmDefinition.getIMoType())
            {
                ArrayList<AlarmModel> alarmList = new ArrayList<AlarmModel>();
                diffSourceAlarmMap.put(alarmDefinition.getSvAlarmId(), alarmList);
            }
        }
        
        alarmDAO = new AlarmDAOImpl();
        List<AlarmModel> list = alarmDAO.queryDiffSourceAlarm();
        if (null == list)
        {
            return;
        }
        
        for (AlarmModel alarmModel : list)
        {
            if (diffSourceAlarmMap.containsKey(alarmModel.getSvAlarmId()))
            {
                insertSort(alarmModel, diffSourceAlarmMap.get(alarmModel.getSvAlarmId()));
            }
        }
        
        // 从数据库中获取后，立即删除数据库中的有源非自清零告警
        alarmDAO.deleteDiffSourceAlarm();
        
        LOGGER.info("[fms] init from DB, diffSourceAlarmMap:{}.", diffSourceAlarmMap);
    }
    
    /**
     * 缓存中的有源非自清零记录放入数据库
     * 
     */
    public void putCacheToDB()
    {
        // Flattens every per-id list into one list and passes it to a fresh DAO in a single insert
        // call; an empty cache passes an empty list.
        List<AlarmModel> list = new ArrayList<AlarmModel>();
        
        Iterator<Map.Entry<String, ArrayList<AlarmModel>>> it = diffSourceAlarmMap.entrySet().iterator();
        while (it.hasNext())
        {
            list.addAll(diffSourceAlarmMap.get(it.next().getKey()));
        }
        
        alarmDAO = new AlarmDAOImpl();
        alarmDAO.insertDiffSourceAlarm(list);
    }
    
    /**
     * 把告警放入到缓存队列中
     * 
     * @param alarmModel
     */
    public synchronized void putToCache(AlarmModel alarmModel)
    {
        // Arrival time is stored as a string of whole units from dividing currentTimeMillis by
        // AlarmConstant.CONST_INT_1000. getFromCache divides by the same constant, so the ages it
        // computes are in the unit of cacheTime. The alarm's id must be a key of the map,
        // otherwise insertSort receives a null list.
        alarmModel.setDtArrivedTime(String.valueOf(System.currentTimeMillis()
            / AlarmConstant.CONST_INT_1000.intValue()));
        insertSort(alarmModel, diffSourceAlarmMap.get(alarmModel.getSvAlarmId()));
        
        LOGGER.debug("[fms] DiffSourceAlarmManager putToCache:{}.", diffSourceAlarmMap);
    }
    
    /**
     * 将缓存超时的有源非自清零告警放入待入库队列
     * 
     */
    public synchronized void getFromCache()
    {
        // Each list is scanned from its head, and the scan stops at the first entry whose age is
        // below cacheTime, so later entries wait for a later run. Example with cacheTime 35 and
        // current time 140: an entry that arrived at 100 has age 40 and is offered, while one that
        // arrived at 120 has age 20 and ends that list's scan.
        long currentTime = System.currentTimeMillis() / AlarmConstant.CONST_INT_1000.intValue();
        long timeInterval = 0L;
        ArrayList<AlarmModel> alarmList = null;
        
        SerializeQueue<AlarmModel> beStoreAlarmQueue =
            FmsModule.getInstance().getBeStoreAlarmQueue();
        Iterator<Map.Entry<String, ArrayList<AlarmModel>>> it = diffSourceAlarmMap.entrySet().iterator();
        while (it.hasNext())
        {
            alarmList = diffSourceAlarmMap.get(it.next().getKey());
            for (AlarmModel alarmModel : alarmList)
            {
                timeInterval = currentTime - Long.parseLong(alarmModel.getDtArrivedTime());
                if (timeInterval < cacheTime)
                {
                    break;
                }
                
                // Offered entries stay in their list, and this flag keeps them from being offered
                // again on every later run.
                if (1 == alarmModel.getIDiffSourceAlarmIntoInQueue())
                {
                    LOGGER.info("[fms] AlarmModel haved put into beStoreAlarmQueue, alarmModel:{}.",
                        alarmModel);
                    continue;
                }
                
                // A rejected offer leaves the flag unset, so the entry is tried again on the next
                // run.
                if (!beStoreAlarmQueue.offer(alarmModel))
                {
                    LOGGER.error("[fms] Can not put the alarmModel:{} into beStoreAlarmQueue because of the capacity problem.", alarmModel);
                    continue;
                }
                
                alarmModel.setIDiffSourceAlarmIntoInQueue(1);
                LOGGER.debug("[fms] AlarmModel:{} put into beStoreAlarmQueue success.", alarmModel);
            }
        }
    }
    
    /**
     * 从缓存队列中移除恢复告警
     * 
     * @param alarmModel
     */
    public synchronized void removeFromCache(AlarmModel alarmModel)
    {
        // Finds the first entry that equalsAlarm reports as matching and removes only that one;
        // with no match the list is left unchanged. The id must be a key, otherwise the list is
        // null.
        ArrayList<AlarmModel> alarmList = diffSourceAlarmMap.get(alarmModel.getSvAlarmId());
        
        int length = alarmList.size();
        int temp = 0;
        for (; temp < length; temp++)
        {
            if ((alarmList.get(temp)).equalsAlarm(alarmModel))
            {
                break;
            }
        }
        
        if (temp < length)
        {
            diffSourceAlarmMap.get(alarmModel.getSvAlarmId()).remove(temp);
        }
        
        LOGGER.debug("[fms] DiffSourceAlarmManager removeFromCache:{}", diffSourceAlarmMap);
    }
    
    /**
     * 从缓存队列中移除恢复告警
     * 
     * @param outQueue
     */
    public synchronized void removeFromCache(SerializeQueue<AlarmModel> outQueue)
    {
        // Walks the outgoing queue and takes out every alarm whose id has a cache list, removing
        // its counterpart from that list too; alarms with other ids stay in the queue. The nested
        // call takes the same instance lock, which is reentrant, so it does not block.
        AlarmModel alarmModel = null;
        Iterator<AlarmModel> it = outQueue.iterator();
        
        while (it.hasNext())
        {
            alarmModel = it.next();
            
            // 非自清零告警处理
            if (!diffSourceAlarmMap.containsKey(alarmModel.getSvAlarmId()))
            {
                continue;
            }
            
            // 若为告警恢复则更新告警恢复时间
            if (1 == alarmModel.getIAlarmCategory())
            {
                // For category 1 alarms the clear time is copied into the occur time before
                // matching, so equalsAlarm sees the clear time in that field.
                alarmModel.setDtOccurTime(alarmModel.getDtClearTime());
            }
            
            // 从缓存队列中移除恢复告警
            removeFromCache(alarmModel);
            // Removing through the iterator is what allows the element to be taken out while the
            // loop is still walking the queue.
            it.remove();
        }
    }
    
    /**
     * Keeps the list ascending by occur time. It scans from the tail for the last entry not later
     * than the new one and inserts after it, so entries with equal times keep their insertion
     * order. Example with occur times a, c and a new b: b compares before c, b does not compare
     * before a, so temp stops at 0 and b goes to index 1, giving a, b, c. An empty list gives temp
     * -1 and index 0.
     */
    private void insertSort(AlarmModel alarmModel, ArrayList<AlarmModel> alarmList)
    {
        int length = alarmList.size();
        int temp = length - 1;
        
        for (; temp >= 0; temp--)
        {
            int alarmTime = (alarmModel.getDtOccurTime()).compareTo(alarmList.get(temp).getDtOccurTime());
            if (alarmTime >= 0)
            {
                break;
            }
        }
        
        alarmList.add(temp + 1, alarmModel);
    }
    
    public ConcurrentHashMap<String, ArrayList<AlarmModel>> getDiffSourceAlarmMap()
    {
        return diffSourceAlarmMap;
    }
    
    public Future<?> getTimerOfDiffSourceAlarm()
    {
        return timerOfDiffSourceAlarm;
    }
    
    /**
     * 获取类句柄
     * 
     */
    public static DiffSourceAlarmManager getInstance()
    {
        return instance;
    }
    
    /**
     * Appending "" turns the alarm id into a String so it can match the map's String keys.
     */
    public boolean isDiffSourceAlarm(AlarmHandleModel alarm)
    {
        return diffSourceAlarmMap.containsKey(alarm.getAlarmID() + "");
    }
}
