/*
 * Wraps the <Monitors> root and collects each <monitor> child as a MonitorBasicInfo, in document
 * order. The list starts empty, so a file with no entries yields an empty list.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Monitors")
public class MonitorBasicInfoGroup
{
    private List<MonitorBasicInfo> monitorBasicInfoList = new ArrayList<MonitorBasicInfo>();

    public List<MonitorBasicInfo> getMonitorBasicInfoList()
    {
        return monitorBasicInfoList;
    }

    @XmlElement(name = "monitor")
    public void setMonitorBasicInfoList(List<MonitorBasicInfo> monitorBasicInfoList)
    {
        this.monitorBasicInfoList = monitorBasicInfoList;
    }

    /**
     * Relies on List.toString, which calls each element's toString, so every entry appears between
     * the brackets.
     */
    @Override
    public String toString()
    {
        return "MonitorBasicInfoGroup [monitorBasicInfoList=" + monitorBasicInfoList + "]";
    }
}
