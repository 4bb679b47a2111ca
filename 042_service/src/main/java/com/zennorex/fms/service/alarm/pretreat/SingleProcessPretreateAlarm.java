/*
 * Drains one agent's input queue in a single pass of run(). Each polled item goes through
 * pretreat, and then one of three things happens. It is acknowledged and dropped, acknowledged and
 * parked in DiffSourceAlarmManager, or offered to the output (store) queue. Only the last path
 * queues no acknowledgement here. The pass stops as soon as the input is empty or the output is
 * full, so any remaining items wait for a later run.
 */
package com.zennorex.fms.service.alarm.pretreat;

import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.fms.service.alarm.statictbl.AlarmStaticDataManager;
import com.zennorex.fms.service.alarm.struct.AlarmCategory;
import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.alarm.struct.ClearType;
import com.zennorex.fms.service.alarm.struct.SerializeQueue;
import com.zennorex.fms.service.alarm.task.DiffSourceAlarmManager;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.zennorex.fms.service.threadutil.ConnectRunnable;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Pre-processes the alarms received from one agent (omaKey): checks each against the alarm
 * definitions, fills it into an AlarmModel and hands it on to the agent's store queue. Alarms of
 * an unknown id or with missing fields are acknowledged and dropped; a new alarm of an id with MO
 * type 1 (different-source alarm) is acknowledged and held in the different-source cache.
 */
public class SingleProcessPretreateAlarm extends ConnectRunnable<AlarmHandleModel, AlarmModel> {
    private static final AppLogger LOGGER = AppLogger.getInstance(SingleProcessPretreateAlarm.class);

    /**
     * Appears here only in log messages.
     */
    private String omaKey = "";

    public SingleProcessPretreateAlarm(String omaKey, SerializeQueue<AlarmHandleModel> inQueue,
            SerializeQueue<AlarmModel> outQueue) {
        super(inQueue, outQueue);
        this.omaKey = omaKey;
    }

    @Override
    protected void processRun() {
    }

    /**
     * Treats the queued alarms until the input is empty or the store queue is full.
     */
    @Override
    public void run() {
        LOGGER.debug("[fms] pretreat alarm enter. omaKey:{}", omaKey);
        SerializeQueue<AlarmHandleModel> inQueue = getInQueue();
        SerializeQueue<AlarmModel> outQueue = getOutQueue();
        // The queues come from the ConnectRunnable constructor. If either is null, the pass logs
        // and returns without touching the input.
        if (null == inQueue || null == outQueue) {
            LOGGER.error("[fms] queue of pretreat process is null. omaKey:{}", omaKey);
            return;
        }
        // Checking isFull before each poll means an item is only taken out of the input queue when
        // the store queue reports room. Items left over stay queued rather than being consumed.
        while (!inQueue.isEmpty() && !outQueue.isFull()) {
            AlarmHandleModel handleModel = inQueue.poll();
            // A null poll ends the pass even though isEmpty was false just before.
            if (null == handleModel) {
                break;
            }
            AlarmModel alarmModel = pretreat(handleModel);
            if (null == alarmModel) {
                // A rejected alarm is acknowledged with its own sequence number, just like a
                // handled one, even though nothing is stored for it.
                FmsUtil.offerToAlarmAckQueue(handleModel.getFmaIp(), handleModel.getFmaPort(),
                        String.valueOf(handleModel.getSequenceNo()));
                continue;
            }
            // Only category ALARM is checked against the different-source rule. A CLEAR skips this
            // check and goes straight to the store queue.
            if (AlarmCategory.ALARM.getValue() == alarmModel.getIAlarmCategory()
                    && DiffSourceAlarmManager.getInstance().isDiffSourceAlarm(handleModel)) {
                DiffSourceAlarmManager.getInstance().putToCache(alarmModel);
                FmsUtil.offerToAlarmAckQueue(handleModel.getFmaIp(), handleModel.getFmaPort(),
                        String.valueOf(handleModel.getSequenceNo()));
                continue;
            }
            // Valid alarms that are not held in the cache go here. Their acknowledgement is not
            // queued in this class.
            outQueue.offer(alarmModel);
        }
        LOGGER.debug("[fms] pretreat alarm leave. omaKey:{}", omaKey);
    }

    /**
     * The AlarmModel of a received alarm, or null when it is invalid.
     */
    private AlarmModel pretreat(AlarmHandleModel handleModel) {
        // The numeric alarm id is turned into its string form, which is the key for the definition
        // lookup and the value stored as svAlarmId.
        String alarmId = String.valueOf(handleModel.getAlarmID());
        AlarmDefinition definition = AlarmStaticDataManager.getInstance().getAlarmDefinition(alarmId);
        if (null == definition) {
            LOGGER.error("[fms] alarm id {} is not defined, discard alarm:{}", alarmId, handleModel);
            return null;
        }
        AlarmCategory category = AlarmCategory.findByValue(handleModel.getAlarmCategory());
        // Any category other than ALARM or CLEAR is rejected, including EVENT and values that
        // findByValue does not map.
        if (AlarmCategory.ALARM != category && AlarmCategory.CLEAR != category) {
            LOGGER.error("[fms] alarm category is invalid, discard alarm:{}", handleModel);
            return null;
        }
        // checkIsEmpty delegates to StringUtils.isBlank, so a field made only of spaces counts as
        // missing, just as null or "" does.
        if (FmsUtil.checkIsEmpty(handleModel.getMocName()) || FmsUtil.checkIsEmpty(handleModel.getResourceID())
                || FmsUtil.checkIsEmpty(handleModel.getLocationInfo()) || StringUtils.isBlank(handleModel.getFmaIp())) {
            LOGGER.error("[fms] alarm field is empty, discard alarm:{}", handleModel);
            return null;
        }
        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setSvSequenceNo(String.valueOf(handleModel.getSequenceNo()));
        alarmModel.setSvAlarmId(alarmId);
        alarmModel.setIAlarmCategory(handleModel.getAlarmCategory());
        // Any severity of 0 or below is stored as -1. For example, 3 stays 3, while 0 and -2 both
        // become -1.
        alarmModel.setIAlarmLevel(handleModel.getAlarmSeverity() > 0 ? handleModel.getAlarmSeverity() : -1);
        alarmModel.setSvAlarmCause(String.valueOf(handleModel.getAlarmCause()));
        alarmModel.setDtOccurTime(String.valueOf(handleModel.getOccurTime()));
        // The three texts are trimmed only after the blank check above, so the stored values are
        // never empty.
        alarmModel.setSvMoc(StringUtils.trim(handleModel.getMocName()));
        alarmModel.setSvDn(StringUtils.trim(handleModel.getResourceID()));
        alarmModel.setSvLocationInfo(StringUtils.trim(handleModel.getLocationInfo()));
        alarmModel.setSvAdditionalInfo(StringUtils.trimToEmpty(handleModel.getAdditionalInfo()));
        alarmModel.setSvFmaip(handleModel.getFmaIp());
        alarmModel.setiFmaport(handleModel.getFmaPort());
        // The definition is applied after all received fields are set, and before the clear fields
        // below.
        alarmModel.fillAlarmModelByTbl(definition);
        alarmModel.fillAlarmModelByDef();
        if (AlarmCategory.CLEAR == category) {
            // a clear reported by its source is a normal clear at its occur time
            alarmModel.setIClearType(ClearType.NORMAL.getValue());
            // Copies the string form of the occur time set earlier, so the clear time and the
            // occur time are identical text.
            alarmModel.setDtClearTime(alarmModel.getDtOccurTime());
        }
        return alarmModel;
    }
}
