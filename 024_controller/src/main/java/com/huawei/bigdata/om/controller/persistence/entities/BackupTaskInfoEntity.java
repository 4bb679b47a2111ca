/*
 * Maps one row of TBL_BACKUP_TASKINFO, keyed by task name and creation time, holding the task's
 * type, first-backup and period times, counter, strategy, cluster id and lock flag. Field access
 * means the persistence provider reads the annotated fields directly, so accessor names such as
 * getName for taskName play no part in the mapping. getPrimaryKey packs the two @Id values into a
 * fresh BackupPrimaryKey for the BaseEntity contract, and getType returns the class literal.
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
@Table(name = "TBL_BACKUP_TASKINFO")
@IdClass(BackupPrimaryKey.class)
public class BackupTaskInfoEntity extends BaseEntity<BackupTaskInfoEntity> {

    @Id
    @Column(name = "taskname")
    private String taskName;

    @Id
    @Column(name = "createtime")
    private long createTime;

    @Column(name = "tasktype")
    private String taskType;

    @Column(name = "firstbackup")
    private long firstBackup;

    @Column(name = "periodtime")
    private long periodTime;

    @Column(name = "counter")
    private int counter;

    @Column(name = "strategy")
    private int strategy;

    /**
     * Held as an int here, while AzDistance keeps its cluster id as a String.
     */
    @Column(name = "clusterid")
    private int clusterId;

    /**
     * Primitive boolean, so a newly built entity starts as false.
     */
    @Column(name = "locked")
    private boolean locked;

    /**
     * Exposes taskName as getName/setName; there is no getTaskName in this class.
     */
    public String getName() {
        return taskName;
    }

    public void setName(String name) {
        this.taskName = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public long getFirstBackup() {
        return firstBackup;
    }

    public void setFirstBackup(long firstBackup) {
        this.firstBackup = firstBackup;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
    }

    @Override
    public Class<BackupTaskInfoEntity> getType() {
        return BackupTaskInfoEntity.class;
    }

    /**
     *  获取主键
     */
    @Override
    @AttributeOverrides({
            @AttributeOverride(name = "taskName", column = @Column(name = "taskname")),
            @AttributeOverride(name = "createTime", column = @Column(name = "taskname"))})
    public Object getPrimaryKey() {
        // Holds only taskName and createTime and is a new object on each call, so calling setName
        // afterwards leaves an earlier returned key unchanged.
        BackupPrimaryKey backupPrimaryKey = new BackupPrimaryKey();
        backupPrimaryKey.setTaskName(taskName);
        backupPrimaryKey.setCreateTime(createTime);
        return backupPrimaryKey;
    }

    /**
     * Prints all nine fields in declaration order.
     */
    @Override
    public String toString() {
        return "BackupTaskInfoEntity [taskName=" + taskName + ", createTime=" + createTime + ", taskType=" + taskType
                + ", firstBackup=" + firstBackup + ", periodTime=" + periodTime + ", counter=" + counter + ", strategy="
                + strategy + ", clusterId=" + clusterId + ", locked=" + locked + "]";
    }
}
