/*
 * Reports how a maintenance action ended for one instance: its id, status, result and description,
 * all as text and null until set.
 */
package com.huawei.bigdata.om.web.model.proto.maintenance;

/**
 * The outcome of a maintenance action on one instance.
 */
public class MaintenanceInstanceResponse
{
    private String instanceId;

    /**
     * status and result are separate text fields; nothing here links their values.
     */
    private String status;

    private String result;

    private String description;

    public String getInstanceId()
    {
        return instanceId;
    }

    public void setInstanceId(String instanceId)
    {
        this.instanceId = instanceId;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
