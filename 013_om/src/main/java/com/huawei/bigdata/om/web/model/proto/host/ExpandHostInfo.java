/*
 * Describes one host to be added, with every field, including the CPU count, held as text. Each
 * field is null until its setter runs.
 */
package com.huawei.bigdata.om.web.model.proto.host;

/**
 * A host to be added: name, addresses, rack and number of CPUs.
 */
public class ExpandHostInfo
{
    private String hostName;

    private String ipAddress;

    /**
     * A second address kept alongside ipAddress; either one may be null if not set.
     */
    private String businessIpAddress;

    private String rack;

    /**
     * A count kept as a String, so a reader has to parse it before using it as a number.
     */
    private String noOfCPUS;

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public String getBusinessIpAddress()
    {
        return businessIpAddress;
    }

    public void setBusinessIpAddress(String businessIpAddress)
    {
        this.businessIpAddress = businessIpAddress;
    }

    public String getRack()
    {
        return rack;
    }

    public void setRack(String rack)
    {
        this.rack = rack;
    }

    public String getNoOfCPUS()
    {
        return noOfCPUS;
    }

    public void setNoOfCPUS(String noOfCPUS)
    {
        this.noOfCPUS = noOfCPUS;
    }
}
