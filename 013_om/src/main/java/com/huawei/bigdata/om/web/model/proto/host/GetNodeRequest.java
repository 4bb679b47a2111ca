/*
 * Names one host by its address, on top of whatever Request supplies; the address is null until
 * set.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A host of a cluster, by address.
 */
public class GetNodeRequest extends Request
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
