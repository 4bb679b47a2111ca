/*
 * Maps TBL_RECOVERY_TASKINFO rows to a JPA entity keyed by task name plus creation time through
 * RecoveryTaskPrimaryKey, with one integer cluster id column, a getPrimaryKey that rebuilds the
 * key object from the id fields, and plain accessors.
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
 * recovery task information
 */

@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_RECOVERY_TASKINFO")
@IdClass(RecoveryTaskPrimaryKey.class)
public class RecoveryTaskInfoEntity extends BaseEntity<RecoveryTaskInfoEntity>
{
    @Id
    @Column(name = "taskname")
    private String taskName;
    
    /**
     * Second key part, so the same task name can appear once for each distinct creation time.
     */
    @Id
    @Column(name = "createtime")
    private long createTime;
    
    /**
     * Primitive int, so a row read with no value set is seen as 0 in memory.
     */
    @Column(name = "clusterid")
    private int clusterId;
    
    public int getClusterId()
    {
        return clusterId;
    }
    
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }
    
    
    
    @Override
    public Class<RecoveryTaskInfoEntity> getType()
    {
        return RecoveryTaskInfoEntity.class;
    }
    
    @Override
    @AttributeOverrides({ @AttributeOverride(name = "taskName", column = @Column(name = "taskname")),
            @AttributeOverride(name = "createTime", column = @Column(name = "taskname")) })
    public Object getPrimaryKey()
    {
        // Copies the current taskName and createTime into a new key object on every call; later
        // changes to the entity do not reach keys already handed out.
        RecoveryTaskPrimaryKey recoveryPrimaryKey = new RecoveryTaskPrimaryKey();
        recoveryPrimaryKey.setTaskName(taskName);
        recoveryPrimaryKey.setCreateTime(createTime);
        return recoveryPrimaryKey;
    }
    
    @Override
    public String toString()
    {
        // Prints both key parts and the cluster id in one bracketed line.
        return "RecoveryTaskInfoEntity [taskName=" + taskName
                + ", createTime=" + createTime + ", clusterId=" + clusterId
                + "]";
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
