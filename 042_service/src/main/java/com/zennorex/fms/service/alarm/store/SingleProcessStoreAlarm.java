/*
 * Stores one key's batch of alarms. Alarms move from an input queue into an output queue, and each
 * is sorted into updated or cleared against FmsModule's shared active-alarm cache. The batch is
 * then written in one DAO call, acknowledged and reported to plugins. run repeats batchInsertAlarm
 * under the global database lock until both queues are empty. batchInsertAlarm empties the output
 * queue only on success, so a failed batch is retried whole on the next pass. The per-batch lists
 * are instance state: dispatchAlarm fills them, storeToDb and reportToSyslogServer read them, and
 * they are reset before and after each batch.
 */
package com.zennorex.fms.service.alarm.store;

import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.service.IReportAlarmInfoPlugin;
import com.zennorex.fms.service.alarm.command.AlarmCommandDaoImpl;
import com.zennorex.fms.service.alarm.command.IAlarmCommandDao;
import com.zennorex.fms.service.alarm.struct.AlarmBatchStoreModel;
import com.zennorex.fms.service.alarm.struct.AlarmCategory;
import com.zennorex.fms.service.alarm.struct.ClearType;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.alarm.task.DepositeOperateTask;
import com.zennorex.fms.service.alarm.task.DiffSourceAlarmManager;
import com.zennorex.fms.service.alarm.util.AlarmUtil;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.fms.plugin.common.impl.UniversalPlugin;
import com.zennorex.fms.service.main.FmsModule;
import com.zennorex.fms.service.threadutil.ConnectRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;

/**
 * {@link ConnectRunnable} specialized for alarm store.
 */
public class SingleProcessStoreAlarm extends ConnectRunnable<AlarmModel, AlarmModel> {
    private static final AppLogger LOGGER = AppLogger.getInstance(SingleProcessStoreAlarm.class);

    private IAlarmDAO alarmDAO = new AlarmDAOImpl();

    /**
     * access database purpose.
     */
    private IAlarmCommandDao querryDB = new AlarmCommandDaoImpl();

    /**
     * new active alarm
     */
    private List<AlarmModel> addActiveAlarmList = new ArrayList<AlarmModel>();

    /**
     * updated active alarm
     */
    private List<AlarmModel> updateAlarmList = new ArrayList<AlarmModel>();

    /**
     * cleared alarm
     */
    private List<AlarmModel> clearAlarmList = new ArrayList<AlarmModel>();

    /**
     * alarm sync numbers
     */
    private List<Integer> syncNoList = new ArrayList<Integer>();

    /**
     * plugin obj
     */
    private IReportAlarmInfoPlugin alarmPluginObj = null;

    /**
     * Used here only to name the running thread.
     */
    private String omaKey = "";

    /**
     * inQueue is the dispatcher's input queue for the key, and outQueue is its output queue, which
     * holds the batch being stored.
     */
    public SingleProcessStoreAlarm(String omaKey, SerializeQueue<AlarmModel> inQueue, SerializeQueue<AlarmModel> outQueue) {
        super(inQueue, outQueue);
        this.omaKey = omaKey;
    }

    public IReportAlarmInfoPlugin getPluginObject() {
        return alarmPluginObj;
    }

    @Override
    protected void processRun() {

    }

    @Override
    public void run() {
        LOGGER.debug("[fms] store alarm processRun enter.");
        Thread.currentThread().setName("StoreThread" + this.omaKey);
        // The loop ends only on a null queue or when both queues are empty, so a batch that keeps
        // failing is retried again and again, with sleep(50) after each failure.
        while (true) {

            if (null == this.getInQueue()) {
                LOGGER.warn("[fms] inQueue of storeprcocess is null!");
                break;
            }

            if (null == this.getOutQueue()) {
                LOGGER.warn("[fms] outQueue of storeprcocess is null!");
                break;
            }

            // Both queues are checked because alarms left in outQueue by a failed store keep the
            // task alive even with no new input.
            if (this.getInQueue().isEmpty() && this.getOutQueue().isEmpty()) {
                LOGGER.warn("[fms] inQueue of storeprcocess is empty!");
                break;
            }

            boolean bSuccess = false;

            // Holding FmsModule's shared lock keeps this batch's cache changes and database write
            // from interleaving with other holders of that lock.
            synchronized (FmsModule.getInstance().getAccessDbLock()) {
                bSuccess = batchInsertAlarm();
                // Runs after every pass, so the lists never carry into the next batch.
                clear();
            }

            if (!bSuccess) {
                // Pauses only after a failure; after a success the loop goes straight to the next
                // batch.
                sleep(50);
            }
        }
        LOGGER.debug("[fms] store alarm processRun leave.");
    }

    private final boolean batchInsertAlarm() {
        LOGGER.debug("[fms] batchInsertAlarm enter.");
        SerializeQueue<AlarmModel> inQueue = this.getInQueue();
        SerializeQueue<AlarmModel> outQueue = this.getOutQueue();
        if (inQueue.isEmpty() && outQueue.isEmpty()) {
            LOGGER.debug("[fms] inQueue and outQueue are all empty!");
            return false;
        } else if (!inQueue.isEmpty()) {
            // Only what outQueue can still hold is moved: if retried alarms are still there and it
            // reports 380 free slots, at most 380 move now and the rest wait for a later pass.
            inQueue.drainTo(outQueue, outQueue.remainingCapacity());
        }

        LOGGER.info("[fms] begin store:{}", Integer.valueOf(outQueue.size()));

        boolean ret = false;
        try {
            ret = storeAlarm();
            if (ret) {
                // outQueue is emptied only after a successful store; on false or an exception its
                // alarms stay and are stored again next pass.
                outQueue.clear();
            }
        } catch (Exception e) {
            LOGGER.error("[fms] Store alarm exception:{}.", e);
        }

        LOGGER.debug("[fms] batchInsertAlarm leave.");
        return ret;
    }

    private final boolean storeAlarm() {
        LOGGER.debug("[fms] storeAlarm enter.");

        // prepare alarm data
        clear();

        // dispatchAlarm also removes rejected alarms from outQueue, so what remains is exactly
        // what storeToDb writes and what is acknowledged below.
        if (!dispatchAlarm()) {
            return false;
        }

        if (!storeToDb()) {
            return false;
        }

        // treated alarm can be server ACK
        SerializeQueue<AlarmModel> outQueue = this.getOutQueue();
        // Rejected alarms were acknowledged one by one in dispatchAlarm and already removed, so
        // this acknowledges only the stored ones.
        FmsUtil.offerToAlarmAckQueue(outQueue);
        // if success to store database, then report to third party server
        reportToSyslogServer();

        // if alarm log exceed max, then deposit save logs
        if (FmsModule.getInstance().getDbCounter().getTblAlarmLogCount() >= 110000) {
            // Checked after each successful batch; once the alarm-log count reaches 110000,
            // depositeLogRecord is called.
            DepositeOperateTask.getInstance().depositeLogRecord();
        }

        LOGGER.debug("[fms] storeAlarm enter.");
        return true;
    }

    private void reportToSyslogServer() {
        try {
            // Each alarm in updateAlarmList goes to every registered plugin unless its display
            // flag is 1.
            for (AlarmModel alarmActive : updateAlarmList) {
                if (alarmActive.getIDisplay() == 1) {
                    // alarm is mask, do not report
                    continue;
                }

                for(Object iReportAlarmInfoPlugin : UniversalPlugin.getInstance().getPluginObj().values()){
                    ((IReportAlarmInfoPlugin) iReportAlarmInfoPlugin).notitySyslogAlarmInfo(alarmActive);
                }
            }

            // Cleared alarms are sent whatever their display flag.
            for (AlarmModel alarmClear : clearAlarmList) {
                for(Object iReportAlarmInfoPlugin : UniversalPlugin.getInstance().getPluginObj().values()){
                    ((IReportAlarmInfoPlugin) iReportAlarmInfoPlugin).notitySyslogAlarmInfo(alarmClear);
                }
            }

            LOGGER.debug("[fms] report clear alarms to syslog server success.");
        } catch (Exception e) {
            // One failing plugin stops the remaining notifications for this batch, but storeAlarm
            // still returns true.
            LOGGER.error("[fms] reportToSyslogServer exception:{}.", e);
        }
    }

    private final boolean dispatchAlarm() {
        LOGGER.debug("[fms] treatAlarm enter.");
        try {
            SerializeQueue<AlarmModel> outQueue = this.getOutQueue();
            // An explicit iterator lets rejected alarms be removed from outQueue in place while
            // scanning.
            Iterator<AlarmModel> iterator = outQueue.iterator();
            AlarmModel alarm = null;
            while (iterator.hasNext()) {
                alarm = iterator.next();
                boolean treatFlag = false;
                switch (AlarmCategory.findByValue(alarm.getIAlarmCategory())) {
                case ALARM:
                    treatFlag = treatActiveAlarm(alarm);
                    break;
                case CLEAR:
                    treatFlag = treatClearAlarm(alarm);
                    break;
                // Any category other than ALARM or CLEAR counts as rejected.
                default:
                    treatFlag = false;
                }

                if (!treatFlag) {
                    // add active alarm failed, clear local alarm failed, or the alarm is invalid
                    DiffSourceAlarmManager diffSourceAlarmManager = DiffSourceAlarmManager.getInstance();
                    // A rejected alarm is either dropped from DiffSourceAlarmManager's cache, when
                    // its id is tracked there, or acknowledged directly by source address, port
                    // and sequence number; never both.
                    if (diffSourceAlarmManager.getDiffSourceAlarmMap().containsKey(alarm.getSvAlarmId())) {
                        // remove from dialect protocol cache
                        diffSourceAlarmManager.removeFromCache(alarm);

                    } else {
                        FmsUtil.offerToAlarmAckQueue(alarm.getSvFmaip(), alarm.getiFmaport(), alarm.getSvSequenceNo());
                    }
                    // if treat failed, clear the alarm. do not store current alarm to database
                    // and not report to server
                    iterator.remove();

                }
            }
        } catch (DBOperatorException e) {
            // A database error aborts the pass: alarms already removed stay removed, and the rest
            // remain in outQueue for retry.
            LOGGER.error("[fms] treatAlarm Exception.", e);
            return false;
        }

        LOGGER.debug("[fms] treatAlarm leave.");

        return true;

    }

    private boolean storeToDb() {
        LOGGER.debug("[fms] storeToDb enter.");
        SerializeQueue<AlarmModel> outQueue = this.getOutQueue();
        // Every alarm may have been rejected; then nothing is written and the batch still counts
        // as stored.
        if (outQueue.isEmpty()) {
            LOGGER.debug("[fms] storeAlarm outQueue is empty.");
            return true;
        }

        AlarmBatchStoreModel batchModel = new AlarmBatchStoreModel();
        batchModel.setAddActiveAlarmList(addActiveAlarmList);
        batchModel.setUpdateAlarmList(updateAlarmList);
        batchModel.setClearAlarmList(clearAlarmList);
        batchModel.setSyncNoList(syncNoList);
        // The batch carries the allocator's current serial and sync numbers, read at store time.
        batchModel.setAlarmSerialNo(NoAllocator.getInstance().getAlarmSerialNo().get());
        batchModel.setAlarmSyncNo(NoAllocator.getInstance().getAlarmSyncNo().get());

        // get a new transaction object
        IAlarmDAO alarmDAOWithTrans = (IAlarmDAO) ServiceProxyFactory.localLookup(IAlarmDAO.class);
        // The diff-source cache is cleared for the whole outQueue afterwards, whatever this call
        // returns.
        boolean isSucess = alarmDAOWithTrans.batchStore(batchModel);
        if (isSucess) {
            LOGGER.info("[fms] Store alarm to database success.");
        } else {
            LOGGER.error("[fms] Store alarm to database failed.");
        }

        // destroy
        batchModel.setAddActiveAlarmList(null);
        batchModel.setUpdateActiveAlarmList(null);
        batchModel.setUpdateAlarmList(null);
        batchModel.setClearAlarmList(null);

        // clear the dialect protocol cache
        DiffSourceAlarmManager.getInstance().removeFromCache(outQueue);

        LOGGER.debug("[fms] storeToDb leave.");
        return isSucess;
    }

    private void removeClearedAlarmFromCache() {
        for (AlarmModel clearAlarm : clearAlarmList) {
            matchAndRemoveActiveAlarm(clearAlarm);
        }

    }

    private final boolean treatActiveAlarm(AlarmModel activeAlarm) {
        LOGGER.debug("[fms] treatActiveAlarm enter.");
        // clone the activeAlarm
        AlarmModel curActAlarm = activeAlarm.cloneAlarmModel();
        if (null == curActAlarm) {
            LOGGER.warn("[fms] active alarm clone failed. discard alarm:{}", activeAlarm);
            return false;
        }

        // mask the alarm
        AlarmUtil.setActAlarmMask(curActAlarm);

        // match the active alarm in cache
        AlarmModel matchCacheAlarm = matchSelfActiveAlarm(curActAlarm);

        // Matching is by getAlarmKey only: no entry means a new alarm, and an entry means a repeat
        // or update of one already active.
        if (null == matchCacheAlarm) {
            LOGGER.debug("no match alarm ");
            addNewActiveAlarm(curActAlarm);
        } else {
            LOGGER.debug("match alarm ");
            if (!handleAlarmFromCache(curActAlarm, matchCacheAlarm)) {
                return false;
            }
        }

        LOGGER.debug("[fms] treatActiveAlarm leave.");
        return true;
    }

    private boolean handleAlarmFromCache(AlarmModel curActAlarm, AlarmModel matchCacheAlarm) {
        // match the active alarm in cache successful
        // if duplicated active alarms, according to the properties,
        // whether to add.
        if (!FmsModule.getInstance().isEnableUpdateAlarm()) {
            // With updates disabled, an alarm equal to the cached one is a duplicate; an unequal
            // one with the same key replaces the cache entry through addNewActiveAlarm.
            if (curActAlarm.equals(matchCacheAlarm)) {
                LOGGER.info("[fms] active alarm is duplication. discard alarm:{}", curActAlarm);
                return false;
            } else {
                // add active alarm
                if(!addNewActiveAlarm(curActAlarm)){
                    return false;
                }
            }
        } else {
            // update the active alarm
            if (curActAlarm.equals(matchCacheAlarm)
                    && curActAlarm.getSvAdditionalInfo().trim().equals(matchCacheAlarm.getSvAdditionalInfo().trim())) {
                LOGGER.info("[fms] active alarm is duplication. discard alarm:{}", curActAlarm);
                return false;
            } else {
                // With updates enabled, a duplicate also needs the same trimmed additional info:
                // "disk full " and "disk full" are discarded, while "disk full" and "disk 90%"
                // update the cached object in place. A clone of it is queued so that later cache
                // changes do not alter the batch.
                matchCacheAlarm.updateAlarmFromCache(curActAlarm);
                // clone the activeAlarm to add to updateAlarmList
                AlarmModel alarmModel=matchCacheAlarm.cloneAlarmModel();
                if (null == alarmModel) {
                    LOGGER.warn("[fms] active alarm clone failed. discard alarm:{}", curActAlarm);
                    return false;
                }
                updateAlarmList.add(alarmModel);
            }

            LOGGER.debug("[fms] treatActiveAlarm addActiveAlarmList : {}, updateAlarmList : {}", addActiveAlarmList,
                    updateAlarmList);
        }
        return true;
    }

    private boolean addNewActiveAlarm(AlarmModel curActAlarm) {
        // allocNo runs before the key is read and the alarm cached; put replaces any entry with
        // the same key.
        curActAlarm.allocNo();
        String alarmKey = curActAlarm.getAlarmKey();
		ConcurrentHashMap<String, AlarmModel> activeAlarm = FmsModule.getInstance().getActiveAlarmAll();
		activeAlarm.put(alarmKey, curActAlarm);

        // The cached object stays live in FmsModule while the batch gets a separate clone.
        AlarmModel alarmModel=curActAlarm.cloneAlarmModel();
        if (null == alarmModel) {
            LOGGER.warn("[fms] active alarm clone failed. discard alarm:{}", curActAlarm);
            return false;
        }

        updateAlarmList.add(alarmModel);

        LOGGER.debug("[fms] treatActiveAlarm addActiveAlarmList : {}, updateAlarmList : {}", addActiveAlarmList,
                updateAlarmList);
        return true;
    }

    private boolean isClearedAlarm(AlarmModel matchDbAlarm) {
        LOGGER.debug("[fms] matchClearedAlarm enter.");
        // match alarm in active alarm list
        for (AlarmModel alarmModel : addActiveAlarmList) {
            if (alarmModel.isClearedAlarm(matchDbAlarm)) {
                return true;
            }
        }

        LOGGER.debug("[fms] matchClearedAlarm leave.");
        return false;
    }

    private final boolean treatClearAlarm(AlarmModel clearAlarm) {
        LOGGER.debug("[fms] treatClearAlarm enter.");
        // clone
        AlarmModel curActAlarm = clearAlarm.cloneAlarmModel();
        if (null == curActAlarm) {
            LOGGER.warn("[fms] clear alarm clone failed. discard alarm:{}", clearAlarm);
            return false;
        }

        // match the active alarm in cache
        AlarmModel matchCacheAlarm = matchSelfActiveAlarm(curActAlarm);

        // A clear with no matching active alarm is rejected, so dispatchAlarm acknowledges or
        // uncaches it without storing.
        if (null == matchCacheAlarm) {
            LOGGER.debug("no match alarm, alarm is {}", clearAlarm);
            return false;
        }

        // The cached alarm takes the clear's occurrence time as its clear time and the NORMAL
        // clear type before it is passed to updateClearAlarm on the clear copy.
        matchCacheAlarm.setDtClearTime(curActAlarm.getDtOccurTime());
        // when alarm is got by match, it indicate the alarm is cleared by normal.
        // here set the sign
        matchCacheAlarm.setIClearType(ClearType.NORMAL.getValue());

        LOGGER.debug("match,matchCacheAlarm is {}", clearAlarm, matchCacheAlarm);
        curActAlarm.updateClearAlarm(matchCacheAlarm);
        // remove from cache
        matchAndRemoveActiveAlarm(curActAlarm);
        clearAlarmList.add(curActAlarm);
        LOGGER.debug("[fms] treatClearAlarm leave.");
        return true;
    }

    /**
     * Removing an absent key does nothing; the lock is this object's own monitor, and the shared
     * map is a ConcurrentHashMap.
     */
    private synchronized void matchAndRemoveActiveAlarm(AlarmModel alarm) {
		ConcurrentHashMap<String, AlarmModel> activeAlarmAll = FmsModule.getInstance().getActiveAlarmAll();
		activeAlarmAll.remove(alarm.getAlarmKey());
    }

    private final AlarmModel matchSelfActiveAlarm(AlarmModel alarm) {
        LOGGER.debug("[fms] matchSelfActiveAlarm enter.");
        String alarmKey = alarm.getAlarmKey();
        // Returns the live cached object, or null when the key is absent; callers that change it
        // change the shared cache.
        return FmsModule.getInstance().getActiveAlarmAll().get(alarmKey);

    }

    /**
     * Called at the start of storeAlarm and after each pass in run, so each batch starts from
     * empty lists.
     */
    private final void clear() {
        addActiveAlarmList.clear();
        updateAlarmList.clear();
        clearAlarmList.clear();
        syncNoList.clear();
    }

}
