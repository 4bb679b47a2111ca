package com.huawei.bigdata.om.web.auditlog.request;

import java.util.Objects;

/**
 * A command whose audit log record waits for the command's end: the command id, the number of the
 * log record, the operator, the audit data and how often the command was polled. Backup, recovery
 * and stack commands also carry their task's name and type; two such entries are equal when both
 * name the same task.
 */
public class AuditLogCmd
{
    private final long commandId;

    private final String indexNum;

    private final String loginUser;

    private final AuditLogDataRequest auditLogDataRequest;

    private int retry;

    private final String taskName;

    private final String taskType;

    public AuditLogCmd(long commandId, String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest,
        int retry)
    {
        this(commandId, indexNum, loginUser, auditLogDataRequest, retry, null, null);
    }

    public AuditLogCmd(long commandId, String indexNum, String loginUser, AuditLogDataRequest auditLogDataRequest,
        int retry, String taskName, String taskType)
    {
        this.commandId = commandId;
        this.indexNum = indexNum;
        this.loginUser = loginUser;
        this.auditLogDataRequest = auditLogDataRequest;
        this.retry = retry;
        this.taskName = taskName;
        this.taskType = taskType;
    }

    public long getCommandId()
    {
        return commandId;
    }

    public String getIndexNum()
    {
        return indexNum;
    }

    public String getLoginUser()
    {
        return loginUser;
    }

    public AuditLogDataRequest getAuditLogDataRequest()
    {
        return auditLogDataRequest;
    }

    public int getRetry()
    {
        return retry;
    }

    public void setRetry(int retry)
    {
        this.retry = retry;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getTaskType()
    {
        return taskType;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof AuditLogCmd))
        {
            return false;
        }
        AuditLogCmd other = (AuditLogCmd) obj;
        return taskName != null && taskName.equals(other.taskName) && Objects.equals(taskType, other.taskType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(taskName, taskType);
    }
}
