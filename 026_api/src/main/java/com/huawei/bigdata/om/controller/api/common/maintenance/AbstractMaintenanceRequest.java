/*
 * Carries a maintenance request from the maintenance service to the controller, and JAXB maps it
 * to XML through its fields. Apart from plain accessors it offers isValid, so a request can be
 * rejected before it is acted on.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 后台运维传递给controller的请求对象
 */
@XmlRootElement(name = "AbstractMaintenanceRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class AbstractMaintenanceRequest
{
    // 页面传递过来的字页面转换成的类型
    private String operationType;
    
    // 问题单中标识的命令的唯一标识
    private String operationCmd;
    
    // 集群id
    private int clusterId;
    
    // 应用的名称
    private String stack;
    
    // 以controller时间为准
    private long recvTime;
    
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
    
    public int getClusterId()
    {
        return clusterId;
    }
    
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }
    
    public String getStack()
    {
        return stack;
    }
    
    public void setStack(String stack)
    {
        this.stack = stack;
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
     * Only clusterId and stack are checked: clusterId must be positive and stack non-null. So
     * clusterId 0 or a null stack returns false, while an empty stack string or null operation
     * fields still pass.
     */
    public boolean isValid()
    {
        if (clusterId <= 0 || stack == null)
        {
            return false;
        }
        return true;
    }
    
}
