/*
 * Carries one maintenance command from the management side to an agent over Hadoop Writable
 * streams. An action is named by an id that joins task id, instance id and node IP with "-", and
 * the static helpers split that id back into its first two parts. write and readFields exchange
 * all nine fields in one fixed order, so a receiver calls the no-argument constructor and then
 * readFields to rebuild a sent action.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * omm发送给agent的请求对象
 */
public class MaintenanceAction implements Writable, Comparable<MaintenanceAction>
{
    // 任务ID+"-"+instanceId+"-"+nodeId(或者IP),唯一标识一个动作任务
    private String actionId;
    
    // 运维操作，页面转化成对应的xml,运维服务进程+命令
    private String operationType;
    
    // 运维操作命令关键字，用户可显示
    private String operationCmd;
    
    private int instanceId;
    
    private int taskId;
    
    // 以agent时间为准
    private long recvTime;
    
    private int instancePort;
    
    // 请求管理系统的IP
    private String nodeIp;
    
    private int priority;
    
    /**
     * Separator used both to join and to split action ids, so changing it alters how ids that were
     * already built are parsed.
     */
    private static final String SPLIT_STRING = "-";

    /**
     * Lets a receiver create an empty instance first and then fill it with readFields.
     */
    public MaintenanceAction()
    {

    }
    
    public MaintenanceAction(String operationType, String operationCmd, int instanceId, int taskId, long recvTime,
            int instancePort, String nodeIp, int priority)
    {
        this.operationType = operationType;
        this.operationCmd = operationCmd;
        this.instanceId = instanceId;
        this.taskId = taskId;
        this.recvTime = recvTime;
        this.instancePort = instancePort;
        this.nodeIp = nodeIp;
        // actionId is built only here; later calls to setTaskId, setInstanceId or setNodeIp leave
        // it unchanged.
        this.actionId = constructActionId(taskId, instanceId, nodeIp);
        this.priority = priority;
    }
    
    /**
     * Returns the text before the first "-", or null when actionId is null. For "12-3-" followed
     * by an IP this is "12". A task id of -1 gives "-1-3-...", whose first part is the empty
     * string.
     */
    public static String getTaskId(String actionId) {
        String[] store = new String[]{null,null};
        if(actionId != null) {
            store = actionId.split(SPLIT_STRING);
        }
        return store[0];
    }
    
    /**
     * Returns the second "-" part, or null for a null id; for "12-3-..." it is "3". An id with no
     * "-" splits into one element, so index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static String getInstanceId(String actionId) {
        String[] store = new String[]{null,null};
        if(actionId != null) {
            store = actionId.split(SPLIT_STRING);
        }
        return store[1];
    }

    public String getOperationType()
    {
        return operationType;
    }
    
    public void setOperationType(String operationType)
    {
        this.operationType = operationType;
    }
    
    public String getOperationCmd()
    {
        return operationCmd;
    }
    
    public void setOperationCmd(String operationCmd)
    {
        this.operationCmd = operationCmd;
    }
    
    public long getRecvTime()
    {
        return recvTime;
    }
    
    public void setRecvTime(long recvTime)
    {
        this.recvTime = recvTime;
    }
    
    /**
     * The field order must match readFields exactly. WritableUtils.writeString encodes a null
     * string as length -1, so null fields survive the round trip. Ints and longs use a
     * variable-length encoding.
     */
    @Override
    public void write(DataOutput out) throws IOException
    {
        WritableUtils.writeString(out, actionId);
        WritableUtils.writeString(out, operationType);
        WritableUtils.writeString(out, operationCmd);
        WritableUtils.writeVInt(out, instanceId);
        WritableUtils.writeVInt(out, taskId);
        WritableUtils.writeVLong(out, recvTime);
        WritableUtils.writeVInt(out, instancePort);
        WritableUtils.writeString(out, nodeIp);
        WritableUtils.writeVInt(out, priority);
    }
    
    @Override
    public void readFields(DataInput in) throws IOException
    {
        actionId = WritableUtils.readString(in);
        operationType = WritableUtils.readString(in);
        operationCmd = WritableUtils.readString(in);
        instanceId = WritableUtils.readVInt(in);
        taskId = WritableUtils.readVInt(in);
        recvTime = WritableUtils.readVLong(in);
        instancePort = WritableUtils.readVInt(in);
        nodeIp = WritableUtils.readString(in);
        priority = WritableUtils.readVInt(in);
    }
    
    @Override
    public String toString()
    {
        StringBuffer bf = new StringBuffer();
        bf.append("MaintenanceAction [actionId=").append(actionId).append(", operationType=")
                .append(operationType);
        bf.append(", operationCmd=").append(operationCmd).append(", instanceId=").append(instanceId)
                .append(", taskId=").append(taskId);
        bf.append(", recvTime=").append(recvTime).append(", instancePort=").append(instancePort).append(", nodeIp=")
                .append(nodeIp).append(", priority=").append(priority).append("]");
        return bf.toString();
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

    public void setInstancePort(int instancePort)
    {
        this.instancePort = instancePort;
    }

    public int getInstancePort()
    {
        return instancePort;
    }
    
    public void setNodeIp(String nodeIp)
    {
        this.nodeIp = nodeIp;
    }
    
    public String getNodeIp()
    {
        return nodeIp;
    }
    
    public void setActionId(String actionId)
    {
        this.actionId = actionId;
    }
    
    public String getActionId()
    {
        return actionId;
    }
    
    /**
     * For task 12 and instance 3 the result starts "12-3-" and then has nodeIp; a null nodeIp is
     * appended as the text "null".
     */
    public static String constructActionId(int taskId, int instanceId, String nodeIp) {
        StringBuffer sb = new StringBuffer();
        sb.append(taskId).append(SPLIT_STRING).append(instanceId).append(SPLIT_STRING).append(nodeIp);
        return sb.toString();
    }
    
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    public int getPriority()
    {
        return priority;
    }

    /**
     * Returns 0 for every argument, so all actions compare as equal and a stable sort keeps their
     * original order.
     */
    @Override
    public int compareTo(MaintenanceAction action)
    {
        return 0;
    }
    
}
