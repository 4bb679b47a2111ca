/*
 * Holds one recovery task's summary as XML: the backup summary's fields minus type and period.
 * JAXB binds the fields directly, and the accessors are plain ones for Java callers.
 */
package com.huawei.bigdata.om.controller.api.common.data.backup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Used as the element name only at the root; as a list item in BackupRecoverTaskList it appears as
 * recoverySummary.
 */
@XmlRootElement(name="recoveryTaskSummary")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecoveryTaskSummary
{
    private String           createTime;

    private String           clusterName;

    private String           taskName;

    private String           recentStatus;

    /**
     * Unlike the String fields, a missing value here becomes 0.0 rather than null, since the type
     * is primitive.
     */
    private float            recentProgress;

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setRecentStatus(String recentStatus)
    {
        this.recentStatus = recentStatus;
    }

    public String getRecentStatus()
    {
        return recentStatus;
    }

    public void setRecentProgress(float recentProgress)
    {
        this.recentProgress = recentProgress;
    }

    public float getRecentProgress()
    {
        return recentProgress;
    }
}
