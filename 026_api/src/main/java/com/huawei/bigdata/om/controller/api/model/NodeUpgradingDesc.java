/*
 * Holds one node's operation state for XML binding and Java serialization: address, host name,
 * status, detail, step description and the role instances on it. Accessor names do not always
 * match field names: the operating detail methods read and write opStatusDetail, and the step
 * description methods read and write opStatusDesc.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement (name = "node-upgrading")
@XmlAccessorType (XmlAccessType.FIELD)
public class NodeUpgradingDesc implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String ipAddress;
    
    private String hostName;
    
    private String operationStatus;

    private String opStatusDetail;

    private String opStatusDesc; // 百分比或是异常消息
   
    // The setter stores the caller's collection reference as is, so later changes to that
    // collection show through getInstances.
    private Collection<RoleInstanceForUpdingNode> instances;

    public void setInstances(Collection<RoleInstanceForUpdingNode> instances)
    {
        this.instances = instances;
    }

    public Collection<RoleInstanceForUpdingNode> getInstances()
    {
        return instances;
    }

    public String getOperationStatus()
    {
        return operationStatus;
    }

    public void setOperationStatus(String name)
    {
        operationStatus = name;
    }

    // Prints opStatusDesc under the label operatingDesc and leaves out status, detail and
    // instances.
    @Override
    public String toString()
    {
        return "Node [ipAddress=" + ipAddress + ", hostName=" + hostName + ", operatingDesc=" + opStatusDesc + "]";
    }

    // Writes opStatusDetail, the value getOperatingDetail returns.
    public void setOperatingDetail(String desc)
    {
        opStatusDetail = desc;
    }

    public String getOperatingDetail()
    {
        return opStatusDetail;
    }

    public String getStepDesc()
    {
        return opStatusDesc;
    }

    public void setStepDesc(String desc)
    {
        opStatusDesc = desc;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
}
