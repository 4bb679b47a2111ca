/*
 * Holds the host information returned for a host list query; the collection has no default, so it
 * stays null until setHostList is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.patch.HostInfo;

import java.util.Collection;

/** 
 * 功能描述 
 *  获取主机列表的反馈信息
 * <p>
 */
public class HostListResponse
{
    private Collection<HostInfo> hostList;

    public Collection<HostInfo> getHostList()
    {
        return hostList;
    }

    public void setHostList(Collection<HostInfo> hostList)
    {
        this.hostList = hostList;
    }
}
