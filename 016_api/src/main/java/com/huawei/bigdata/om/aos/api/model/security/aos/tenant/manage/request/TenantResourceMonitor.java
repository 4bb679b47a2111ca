/*
 * Holds a time range and a list of titles for a monitor query, bound to XML by field. Both times
 * start at -1L, so an unset bound differs from an explicit 0. Nothing here checks that startTime
 * precedes endTime or that either is non-negative. The title list starts empty and the getter
 * returns that same list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request for the monitor data of a tenant resource between two times.
 */
@XmlRootElement(name = "tenant_resource_monitor")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceMonitor
{
    private long startTime = -1L;

    private long endTime = -1L;

    private List<String> titleList = new ArrayList<String>();

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public List<String> getTitleList()
    {
        return titleList;
    }

    public void setTitleList(List<String> titleList)
    {
        this.titleList = titleList;
    }
}
