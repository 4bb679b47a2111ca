package com.huawei.bigdata.om.web.model.proto.service;

import java.util.List;

/**
 * The roles of a host that must be decommissioned before the host is removed.
 */
public class SupportDecomNodeRoles
{
    private String hostName;

    private List<String> needDecom;

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public List<String> getNeedDecom()
    {
        return needDecom;
    }

    public void setNeedDecom(List<String> needDecom)
    {
        this.needDecom = needDecom;
    }
}
