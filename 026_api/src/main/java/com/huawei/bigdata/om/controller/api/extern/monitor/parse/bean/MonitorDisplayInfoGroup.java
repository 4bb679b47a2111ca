/*
 * Binds the <Monitors> root to a list of MonitorDisplayInfo, one per <monitor> child, in document
 * order.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Monitors")
public class MonitorDisplayInfoGroup
{
    private List<MonitorDisplayInfo> monitorDisplayInfoList = new ArrayList<MonitorDisplayInfo>();

    public List<MonitorDisplayInfo> getMonitorDisplayInfoList()
    {
        return monitorDisplayInfoList;
    }

    /**
     * The element name on the setter ties each <monitor> child to a list entry; with no such
     * child, the list stays empty.
     */
    @XmlElement(name = "monitor")
    public void setMonitorDisplayInfoList(List<MonitorDisplayInfo> monitorDisplayInfoList)
    {
        this.monitorDisplayInfoList = monitorDisplayInfoList;
    }

}
