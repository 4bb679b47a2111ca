package com.huawei.bigdata.om.web.model.proto.host;

/**
 * A host to be removed, by address.
 */
public class DeleteNode
{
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
