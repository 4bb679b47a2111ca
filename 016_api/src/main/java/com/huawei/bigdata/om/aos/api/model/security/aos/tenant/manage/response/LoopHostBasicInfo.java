/*
 * Holds the basic facts about one host in a loop: name, CPU cores, memory and total disk space.
 * Each one is kept as a string exactly as given, with no parsing or units applied, and JAXB reads
 * and writes the fields directly.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述             组成环路的基本主机信息
 */
@XmlRootElement(name = "loop_hosts_basic_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LoopHostBasicInfo
{
    /**
     * 主机名字
     */
    private String hostName;
    
    /**
     * 主机的核数信息
     */
    private String cpuCores;
    
    /**
     * 主机物理内存大小
     */
    private String memory;
    
    /**
     * 主机总体磁盘空间大小
     */
    private String diskSpace;

    /**
     * Stores the value as given, with no checks for null or empty values.
     */
    public void setHostName(String hostname)
    {
        hostName = hostname;
    }    
    
    public String getHostName()
    {
        return hostName;
    }
    
    /**
     * With FIELD access JAXB reads and writes the cpuCores field directly, so the XML element is
     * cpuCores whatever this setter is called.
     */
    public void setcpuCores(String cpuinfo)
    {
        cpuCores = cpuinfo;
    } 

    public String getCpuCores()
    {
        return cpuCores;
    }

    public void setMemory(String memory)
    {
        this.memory = memory;
    } 

    public String getMemory()
    {
        return memory;
    }

    /**
     * Disk space is a free-form string; its units are whatever the caller supplies.
     */
    public void setDiskSpace(String diskinfo)
    {
        diskSpace = diskinfo;
    } 

    public String getDiskSpace()
    {
        return diskSpace;
    } 
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("LoopHostBasicInfo [hostName=");
        sb.append(hostName);
        sb.append(",cpuCores=");
        sb.append(cpuCores);
        sb.append(",memory=");
        sb.append(memory);
        sb.append(",diskSpace=");
        sb.append(diskSpace);
        sb.append("]");

        return sb.toString();
    }
}
