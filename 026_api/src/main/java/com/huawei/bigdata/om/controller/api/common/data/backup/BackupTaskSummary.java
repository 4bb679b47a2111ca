/*
 * Holds one backup task's summary as XML: creation time, cluster, task name, type, period, latest
 * status and progress. JAXB reads and writes the private fields directly, so the getters and
 * setters serve only Java callers.
 */
package com.huawei.bigdata.om.controller.api.common.data.backup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This root name applies only when a summary is marshalled on its own; as an item in
 * BackupRecoverTaskList it takes the element name backupSummary from that list's annotation.
 */
@XmlRootElement(name="BackupTaskSummary")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupTaskSummary
{
    private String           createTime;

    private String           clusterName;

    private String           taskName;
    
    private String			 backupType;

    /**
     * Bound as a peirod element, named after the field; an absent element leaves the default 0.
     */
    private int              peirod;

    private String           recentStatus;

    /**
     * A primitive float, so a summary with no progress reported reads back 0.0 rather than null.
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

    public void setBackupType(String backupType)
	{
		this.backupType = backupType;
	}

    public String getBackupType()
    {
        return backupType;
    }

    public void setPeirod(int peirod)
    {
        this.peirod = peirod;
    }

    public int getPeirod()
    {
        return peirod;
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
