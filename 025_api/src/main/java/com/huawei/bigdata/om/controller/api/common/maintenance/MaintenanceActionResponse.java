/*
 * Holds an agent's answer for one maintenance action: its status, result text, description, timing
 * and the ids that name the action. It travels between agent and controller as a Hadoop Writable,
 * and JAXB maps it to XML field by field. setSuccess and setFailed store MaintenanceStatusEnum
 * names in status. duplicate copies a response, and isNeedDiscard uses two timeouts to decide
 * whether a tracked response has gone stale.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * 后台运维agent返回对象 操作结果信息，状态描述 刷新时间，以controller时间为准
 */
@XmlRootElement(name = "MaintenanceActionResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class MaintenanceActionResponse implements Writable
{
    private String actionId;
    
    private String status;
    
    // coredump,clearlog等需要返回结果
    private String result;
    
    // 以agent时间为准
    private long recvReqTime;
    
    private String description;
    
    // 请求管理系统的IP
    private String nodeIp;
    
    private int instanceId;

    private int taskId;

    // 以controller为准
    private long updateTime;
    
    /**
     * Both readFields-based decoding and JAXB need this, since each creates an empty instance
     * first.
     */
    public MaintenanceActionResponse()
    {
        
    }
    
    public MaintenanceActionResponse(int taskId, String status, String result,
            long recvReqTime, String description, String nodeIp, int instanceId, String actionId)
    {
        this.taskId = taskId;
        this.status = status;
        this.result = result;
        this.recvReqTime = recvReqTime;
        this.description = description;
        this.nodeIp = nodeIp;
        this.instanceId = instanceId;
        // The stored actionId is always rebuilt from taskId, instanceId and nodeIp rather than
        // taken from the last argument. updateTime stays 0 until it is set.
        this.actionId = MaintenanceAction.constructActionId(taskId, instanceId, nodeIp);
    }

    @Override
    public String toString()
    {
        StringBuffer bf = new StringBuffer();
        bf.append("MaintenanceActionResponse [actionId=").append(actionId).append(", status=").append(status)
                .append(", result=").append(result);
        bf.append(", recvReqTime=").append(recvReqTime).append(", description=").append(description).append(", nodeIp=")
                .append(nodeIp).append(", instanceId=").append(instanceId).append(", taskId=").append(taskId)
                .append(", updateTime=").append(updateTime).append("]");
        return bf.toString();
    }

    /**
     * The order here differs from MaintenanceAction.write and must stay in step with readFields.
     * Null strings are encoded by WritableUtils and read back as null.
     */
    @Override
    public void write(DataOutput out)
        throws IOException
    {
        WritableUtils.writeVInt(out, taskId);
        WritableUtils.writeString(out, status);
        WritableUtils.writeString(out, result);
        WritableUtils.writeVLong(out, recvReqTime);
        WritableUtils.writeString(out, description);
        WritableUtils.writeString(out, nodeIp);
        WritableUtils.writeVInt(out, instanceId);
        WritableUtils.writeString(out, actionId);
        WritableUtils.writeVLong(out, updateTime);
    }
    
    @Override
    public void readFields(DataInput in)
        throws IOException
    {
        taskId = WritableUtils.readVInt(in);
        status = WritableUtils.readString(in);
        result = WritableUtils.readString(in);
        recvReqTime = WritableUtils.readVLong(in);
        description = WritableUtils.readString(in);
        nodeIp = WritableUtils.readString(in);
        instanceId = WritableUtils.readVInt(in);
        actionId = WritableUtils.readString(in);
        updateTime = WritableUtils.readVLong(in);
    }
    
    public int getInstanceId()
    {
        return instanceId;
    }
    
    public void setInstanceId(int instanceId)
    {
        this.instanceId = instanceId;
    }
    
    public int getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }
    
    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    public void setSuccess()
    {
        // Stores the constant's name, so status reads "COMPLETE"; setFailed stores "FAILED" the
        // same way.
        this.status = MaintenanceStatusEnum.COMPLETE.toString();
    }
    
    public void setFailed()
    {
        this.status = MaintenanceStatusEnum.FAILED.toString();
    }
    
    public String getResult()
    {
        return result;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
    
    public long getRecvReqTime()
    {
        return recvReqTime;
    }
    
    public void setRecvReqTime(long recvReqTime)
    {
        this.recvReqTime = recvReqTime;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getNodeIp()
    {
        return nodeIp;
    }
    
    public void setNodeIp(String nodeIp)
    {
        this.nodeIp = nodeIp;
    }
    
    public String getActionId()
    {
        return actionId;
    }
    
    public void setActionId(String actionId)
    {
        this.actionId = actionId;
    }
    
    /**
     * Copies every field, updateTime included. The copy's actionId comes from the constructor, so
     * it is recomputed from taskId, instanceId and nodeIp.
     */
    public MaintenanceActionResponse duplicate()
    {
        MaintenanceActionResponse clone = new MaintenanceActionResponse(taskId, status, result, recvReqTime,
                description, nodeIp, instanceId, actionId);
        clone.setUpdateTime(updateTime);
        return clone;
    }
    
    /**
     * A response is kept only while both ages are strictly below their limits. With curTime 1000,
     * recvReqTime 700 and handleTimeOut 500 (age 300), plus updateTime 900 and updateTimeOut 200
     * (age 100), the result is false. If the request age reaches exactly 500, the result is true.
     * An updateTime still at 0 makes its age equal to curTime.
     */
    public boolean isNeedDiscard(long curTime, long handleTimeOut, long updateTimeOut)
    {
        // 判断是否需要抛弃
        if (curTime - recvReqTime < handleTimeOut && curTime - updateTime < updateTimeOut)
        {
            return false;
        }
        return true;
    }

}
