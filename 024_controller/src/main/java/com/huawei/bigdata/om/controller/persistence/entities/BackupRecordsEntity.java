/*
 * Maps one row of TBL_BACKUP_RECORDS with field access. Its composite key, declared through
 * BackupRecordsPrimaryKey, is taskName, createTime and startTime, so rows that share a task name
 * and creation time are told apart by startTime alone. The remaining columns carry queue and end
 * times, execute type, status, incremental flag, detail text, progress and two further text
 * fields, read and written only through plain accessors. getPrimaryKey copies the three key values
 * into a fresh key object.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_BACKUP_RECORDS")
@IdClass(BackupRecordsPrimaryKey.class)
public class BackupRecordsEntity extends BaseEntity<BackupRecordsEntity> {

    @Id
    @Column(name = "taskname")
    private String taskName;

    @Id
    @Column(name = "createtime")
    private long createTime;

    /**
     * Third key part; two records with equal taskName and createTime need different startTime
     * values, or they collide on the key.
     */
    @Id
    @Column(name = "starttime")
    private long startTime;

    /**
     * queueTime and endTime are primitive longs outside the key, so an unset value is stored as 0.
     */
    @Column(name = "queuetime")
    private long queueTime;

    @Column(name = "endtime")
    private long endTime;

    @Column(name = "executetype")
    private String executeType;

    @Column(name = "taskstatus")
    private String taskStatus;

    /**
     * The field is named isIncremental, but its accessors are isIncremental() and
     * setIncremental(); with field access the mapping follows the field, not these method names.
     */
    @Column(name = "isincremental")
    private boolean isIncremental;

    @Column(name = "detail")
    private String detail;

    @Column(name = "progress")
    private float progress;

    @Column(name = "catagorystatus")
    private String catagoryStatus;

    /**
     * Stored as plain text; the entity neither parses nor checks its content.
     */
    @Column(name = "configexecuteinfo")
    private String configExecuteInfo;


    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getExecuteType() {
        return executeType;
    }

    public void setExecuteType(String executeType) {
        this.executeType = executeType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public boolean isIncremental() {
        return isIncremental;
    }

    public void setIncremental(boolean isIncremental) {
        this.isIncremental = isIncremental;
    }

    public String getCatagoryStatus() {
        return catagoryStatus;
    }

    public void setCatagoryStatus(String catagoryStatus) {
        this.catagoryStatus = catagoryStatus;
    }

    public String getConfigExecuteInfo() {
        return configExecuteInfo;
    }

    public void setConfigExecuteInfo(String configExecuteInfo) {
        this.configExecuteInfo = configExecuteInfo;
    }

    @Override
    public Class<BackupRecordsEntity> getType() {
        return BackupRecordsEntity.class;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    @AttributeOverrides({
            @AttributeOverride(name = "taskName", column = @Column(name = "taskname")),
            @AttributeOverride(name = "createTime", column = @Column(name = "taskname")),
            @AttributeOverride(name = "startTime", column = @Column(name = "starttime"))})
    public Object getPrimaryKey() {
        // Holds only the three @Id values, taskName, createTime and startTime; endTime and the
        // other columns play no part in it.
        BackupRecordsPrimaryKey backupPrimaryKey = new BackupRecordsPrimaryKey();
        backupPrimaryKey.setTaskName(taskName);
        backupPrimaryKey.setCreateTime(createTime);
        backupPrimaryKey.setStartTime(startTime);
        return backupPrimaryKey;
    }

    /**
     * Covers the key, times, type, status, incremental flag, detail and progress; catagoryStatus
     * and configExecuteInfo do not appear in it, so logs that use it will not show them.
     */
    @Override
    public String toString() {
        return "BackupRecordsEntity [taskName=" + taskName + ", createTime=" + createTime + ", startTime=" + startTime
                + ", queueTime=" + queueTime + ", endTime=" + endTime + ", executeType=" + executeType + ", taskStatus="
                + taskStatus + ", isIncremental=" + isIncremental + ", detail=" + detail + ", progress=" + progress
                + "]";
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
