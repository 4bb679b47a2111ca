/*
 * Holds a host name and an IP address as two separate strings; neither is validated nor derived
 * from the other, and both stay null until set.
 */
package com.huawei.bigdata.om.web.model.host;

/**
 * A host whose health is to be checked.
 */
public class HealthCheckHost
{

    private String hostName;

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    private String ipAddress;

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }
}
