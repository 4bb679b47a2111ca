/*
 * Holds the state of one run of a Task: queue, start and end times, a progress percentage, a
 * status, and a RecordDetail log that the append methods forward to. Status reads and writes are
 * synchronized on the record, and createProgressContent takes the same lock, so the status in a
 * progress line matches the last completed setTaskStatus. The parent link is left out of XML and
 * JSON so serializing a record never walks back into its task.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.FIELD)
public class Record {
    private String taskName;

    private long queueTime;

    private long startTime;

    private long endTime;

    private float progress;

    @XmlTransient
    @JsonIgnore
    private Task parent;

    /**
     * A new record starts READY until a caller moves it on.
     */
    private Task.TaskStatus taskStatus = Task.TaskStatus.READY;

    private RecordDetail detail = new RecordDetail();

    /**
     * The concurrent map lets several threads record per-config outcomes at once; it is skipped in
     * JSON but still bound to XML.
     */
    @JsonIgnore
    private Map<String, Task.TaskStatus> configFinalStatus = new ConcurrentHashMap<String, Task.TaskStatus>();

    public String getTaskName() {
        return taskName;
    }

    public Task getParent() {
        return parent;
    }

    public void setParent(Task parent) {
        this.parent = parent;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public synchronized Task.TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public synchronized void setTaskStatus(Task.TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public RecordDetail getDetail() {
        return detail;
    }

    public void setDetail(RecordDetail detail) {
        this.detail = detail;
    }

    public void appendDetail(String detail) {
        this.detail.appendDetail(detail);
    }

    public void appendCategoryName(String cataName) {
        detail.appendLevel1(cataName);
    }

    public void appendInfo(String detail) {
        this.detail.appendInfo(detail);
    }

    public void appendError(String detail) {
        this.detail.appendError(detail);
    }

    public void appendWarn(String detail) {
        this.detail.appendWarn(detail);
    }

    /**
     * Increments accumulate but are capped at 99, so only an explicit setProgress can report 100.
     * For example, 40 plus 10 gives 50, while 95 plus 10 gives 99. Negative increments lower the
     * value with no floor.
     */
    public void appendProgress(float progress) {
        if (this.progress + progress >= 100) {
            this.progress = 99f;
        } else {
            this.progress += progress;
        }

    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getDetailInfo() {
        // setDetail can store null, so callers get an empty string instead of an exception.
        if (detail == null) {
            return "";
        }
        return detail.getDetail();
    }

    public Map<String, Task.TaskStatus> getConfigFinalStatus() {
        return configFinalStatus;
    }

    public void setConfigFinalStatus(Map<String, Task.TaskStatus> configFinalStatus) {
        this.configFinalStatus = configFinalStatus;
    }

    /**
     * need name format:
     * 
     * <taskName>_<type>_<queueTime>
     */
    public String createProgressFileName(String taskType) {
        // Locale.ENGLISH keeps number formatting stable; taskName daily, type backup and queueTime
        // 1700 give daily_backup_1700.
        return String.format(Locale.ENGLISH, "%s_%s_%s", taskName, taskType, queueTime);
    }

    public synchronized String createProgressContent(String taskType) {
        // Fields are joined by '#', and progress prints as a float, so a running task gives
        // daily#backup#50.0#RUNNING.
        return String.format(Locale.ENGLISH, "%s#%s#%s#%s", taskName, taskType, progress, taskStatus);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
