/*
 * Maps one row of TBL_RECOVERY_RECORDS to a JPA entity that is read and written through its
 * fields, with a composite key of task name, creation time and start time described by
 * RecoveryRecordsPrimaryKey. The other columns hold queue and end times, status text, detail, a
 * float progress and a category status, each exposed through a plain getter and setter.
 * getPrimaryKey builds a fresh key object from the three id fields, so the key it returns reflects
 * the field values at the moment of the call.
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

/**
 * RecoveryRecords
 */

@SuppressWarnings("serial")
@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_RECOVERY_RECORDS")
@IdClass(RecoveryRecordsPrimaryKey.class)
public class RecoveryRecordsEntity extends BaseEntity<RecoveryRecordsEntity>
{
    
    @Id
    @Column(name = "taskname")
    private String taskName;
    
    @Id
    @Column(name = "createtime")
    private long createTime;
    
    /**
     * Part of the key, so two records with the same task name and creation time are told apart
     * only by their start time.
     */
    @Id
    @Column(name = "starttime")
    private long startTime;
    
    @Column(name = "queuetime")
    private long queueTime;
    
    @Column(name = "endtime")
    private long endTime;
    
    @Column(name = "taskstatus")
    private String taskStatus;
    
    @Column(name = "detail")
    private String detail;
    
    /**
     * Stored as a float, so progress can hold fractional values rather than whole steps.
     */
    @Column(name = "progress")
    private float progress;

    @Column(name = "catagorystatus")
    private String catagoryStatus;


    public long getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getQueueTime()
    {
        return queueTime;
    }
    
    public void setQueueTime(long queueTime)
    {
        this.queueTime = queueTime;
    }
    
    public long getEndTime()
    {
        return endTime;
    }
    
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    public String getTaskStatus()
    {
        return taskStatus;
    }
    
    public void setTaskStatus(String taskStatus)
    {
        this.taskStatus = taskStatus;
    }
    
    public String getDetail()
    {
        return detail;
    }
    
    public void setDetail(String detail)
    {
        this.detail = detail;
    }
    
    public float getProgress()
    {
        return progress;
    }
    
    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    public String getCatagoryStatus()
    {
        return catagoryStatus;
    }

    public void setCatagoryStatus(String catagoryStatus)
    {
        this.catagoryStatus = catagoryStatus;
    }

    /**
     * Builds a one-line bracketed text of the key fields and the time, status, detail and progress
     * columns.
     */
    @Override
    public String toString()
    {
        return "RecoveryRecordsEntity [taskName=" + taskName + ", createTime=" + createTime
                + ", startTime=" + startTime + ", queueTime=" + queueTime
                + ", endTime=" + endTime + ", taskStatus=" + taskStatus
                + ", detail=" + detail + ", progress=" + progress + "]";
    }
    
    /**
     * Returns the concrete entity class that matches the type argument given to BaseEntity.
     */
    @Override
    public Class<RecoveryRecordsEntity> getType()
    {
        return RecoveryRecordsEntity.class;
    }
    
    @Override
    @AttributeOverrides({ @AttributeOverride(name = "taskName", column = @Column(name = "taskname")),
            @AttributeOverride(name = "createTime", column = @Column(name = "taskname")),
            @AttributeOverride(name = "startTime", column = @Column(name = "starttime")) })
    public Object getPrimaryKey()
    {
        // A new key object is built on each call, so setting the id fields later does not alter a
        // key that was already returned.
        RecoveryRecordsPrimaryKey recoveryPrimaryKey = new RecoveryRecordsPrimaryKey();
        recoveryPrimaryKey.setTaskName(taskName);
        recoveryPrimaryKey.setCreateTime(createTime);
        recoveryPrimaryKey.setStartTime(startTime);
        return recoveryPrimaryKey;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    
}
