/*
 * Groups one batch of alarm changes for storage: alarms to add as active, active alarms to update,
 * alarms to update and alarms to clear, plus the sync numbers involved and one serial and sync
 * number for the batch. The four alarm lists start null and must be supplied through their
 * setters. syncNoList starts as an empty list that callers can fill in place through its getter.
 * The batch serial and sync numbers hold -1 until set.
 */
package com.zennorex.fms.service.alarm.struct;

import com.zennorex.extern.fms.model.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class AlarmBatchStoreModel {
    private List<AlarmModel> addActiveAlarmList = null;

    private List<AlarmModel> updateActiveAlarmList = null;

    private List<AlarmModel> updateAlarmList = null;

    private List<AlarmModel> clearAlarmList = null;

    /**
     * Created empty rather than null, so getSyncNoList().add(...) works without a prior setter
     * call; setSyncNoList replaces the list object itself.
     */
    private List<Integer> syncNoList = new ArrayList<Integer>();

    /**
     * -1 is held until setAlarmSerialNo is called, and the same holds for alarmSyncNo below.
     */
    private int alarmSerialNo = -1;

    private int alarmSyncNo = -1;

    /**
     * @return 获取 addActiveAlarmList
     */
    public List<AlarmModel> getAddActiveAlarmList() {
        return addActiveAlarmList;
    }

    /**
     * @param addActiveAlarmList 设置 addActiveAlarmList 
     */
    public void setAddActiveAlarmList(List<AlarmModel> addActiveAlarmList) {
        this.addActiveAlarmList = addActiveAlarmList;
    }

    /**
     * @return 获取 updateActiveAlarmList
     */
    public List<AlarmModel> getUpdateActiveAlarmList() {
        return updateActiveAlarmList;
    }

    /**
     * @param updateActiveAlarmList 设置 updateActiveAlarmList 
     */
    public void setUpdateActiveAlarmList(List<AlarmModel> updateActiveAlarmList) {
        this.updateActiveAlarmList = updateActiveAlarmList;
    }

    /**
     * @return 获取 updateAlarmList
     */
    public List<AlarmModel> getUpdateAlarmList() {
        return updateAlarmList;
    }

    /**
     * @param updateAlarmList 设置 updateAlarmList 
     */
    public void setUpdateAlarmList(List<AlarmModel> updateAlarmList) {
        this.updateAlarmList = updateAlarmList;
    }

    /**
     * @return 获取 clearAlarmList
     */
    public List<AlarmModel> getClearAlarmList() {
        return clearAlarmList;
    }

    /**
     * @param clearAlarmList 设置 clearAlarmList 
     */
    public void setClearAlarmList(List<AlarmModel> clearAlarmList) {
        this.clearAlarmList = clearAlarmList;
    }

    /**
     * @return 获取 alarmSerialNo
     */
    public synchronized int getAlarmSerialNo() {
        return alarmSerialNo;
    }

    /**
     * @param alarmSerialNo 设置 alarmSerialNo 
     */
    public void setAlarmSerialNo(int alarmSerialNo) {
        this.alarmSerialNo = alarmSerialNo;
    }

    /**
     * @return 获取 alarmSyncNo
     */
    public synchronized int getAlarmSyncNo() {
        return alarmSyncNo;
    }

    /**
     * @param alarmSyncNo 设置 alarmSyncNo 
     */
    public void setAlarmSyncNo(int alarmSyncNo) {
        this.alarmSyncNo = alarmSyncNo;
    }

    /**
     * @return 获取 syncNoList
     */
    public List<Integer> getSyncNoList() {
        return syncNoList;
    }

    /**
     * @param syncNoList 设置 syncNoList 
     */
    public void setSyncNoList(List<Integer> syncNoList) {
        this.syncNoList = syncNoList;
    }

    /**
     * For each alarm in addActiveAlarmList, updateAlarmList and clearAlarmList it writes the
     * sequence number, serial number, sync number and alarm ID as [seq,serial,sync,id], then
     * appends syncNoList. Each of these three lists is iterated directly, so all three must be set
     * when this is called; updateActiveAlarmList is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("addActiveAlarmList=");
        // For example, an alarm with sequence number 12, serial 5, sync 9 and ID 100 prints as
        // [12,5,9,100]; entries follow one another with no separator.
        for (AlarmModel alarm : addActiveAlarmList) {
            sb.append("[").append(alarm.getSvSequenceNo()).append(",");
            sb.append(alarm.getISerialNo()).append(",");
            sb.append(alarm.getISyncNo()).append(",");
            sb.append(alarm.getSvAlarmId()).append("]");
        }
        sb.append(", updateAlarmList=");
        for (AlarmModel alarm : updateAlarmList) {
            sb.append("[").append(alarm.getSvSequenceNo()).append(",");
            sb.append(alarm.getISerialNo()).append(",");
            sb.append(alarm.getISyncNo()).append(",");
            sb.append(alarm.getSvAlarmId()).append("]");
        }
        sb.append(", clearAlarmList=");
        for (AlarmModel alarm : clearAlarmList) {
            sb.append("[").append(alarm.getSvSequenceNo()).append(",");
            sb.append(alarm.getISerialNo()).append(",");
            sb.append(alarm.getISyncNo()).append(",");
            sb.append(alarm.getSvAlarmId()).append("]");
        }
        // The sync number list is printed through the list's own toString.
        sb.append(", syncNoList=").append(syncNoList);

        return sb.toString();
    }
}
