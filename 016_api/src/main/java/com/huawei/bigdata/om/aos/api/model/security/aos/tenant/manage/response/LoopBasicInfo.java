/*
 * Describes one loop in the cluster: its id, its name, the hosts that form it, and a host count.
 * JAXB reads and writes the fields directly, and the host list appears as hosts_info elements. The
 * count is stored on its own and is not worked out from the list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述             集群中环路信息描述
 */
@XmlRootElement(name = "loop_basic_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LoopBasicInfo
{
    /**
     * 环路标识
     */
    private String loopID;
    
    /**
     * 组成环路的主机信息列表
     */
    @XmlElement(name = "hosts_info")
    private List<LoopHostBasicInfo> hosts = new ArrayList<LoopHostBasicInfo>();

    /**
     * 环路名称
     */
    private String loopName = "";

    /**
     * 描述组成该环路的主机数目
     */
    private int hostsNum;    
    
    public void setLoopID(String loopID)
    {
        this.loopID = loopID;
    }

    public String getLoopID()
    {
        return loopID;
    }   
    
    /**
     * The accessor name HostsInfos differs from the field hosts; with FIELD access the XML uses
     * the field and its hosts_info name, not this name.
     */
    public void setHostsInfos(List<LoopHostBasicInfo> hostsinfo)
    {
        hosts = hostsinfo;
    }

    public List<LoopHostBasicInfo> getHostsInfos()
    {
        return hosts;
    }
    
    public void setLoopName(String loopName)
    {
        this.loopName = loopName;
    }
    
    public String getLoopName()
    {
        return loopName;
    }   
    
    /**
     * Sets hostsNum independently of the list: after setHostsInfos with three hosts, getHostNum
     * still returns 0 until setHostNum(3) is called, so callers keep the two in step.
     */
    public void setHostNum(int hostNum)
    {
        hostsNum = hostNum;
    }
    
    public int getHostNum()
    {
        return hostsNum;
    }
    
    @Override
    public String toString()
    {
        // The host list is printed with each LoopHostBasicInfo's toString.
        StringBuilder sb = new StringBuilder();
        sb.append("LoopBasicInfo [loopName=");
        sb.append(loopName);
        sb.append(",loopID=");
        sb.append(loopID);
        sb.append(",hostsNum=");
        sb.append(hostsNum);
        sb.append(",hosts=");
        sb.append(hosts);
        sb.append("]");

        return sb.toString();
    }
}
