/*
 * The top of the monitor threshold tree: a list of monitor types, each with services, roles and
 * groups beneath it, bound to XML under monitorThreshold. clone copies the tree level by level,
 * each level cloning the entries of the level below.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitorThreshold")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorThresholdConfigurations implements Cloneable {
    /*
     *阈值配置的类型列表
     */
    @XmlElementWrapper(name = "monitorType-configurations")
    @XmlElement(name = "monitorType-configuration")
    private ArrayList<MonitorConfigurations> monitorTypes;

    public ArrayList<MonitorConfigurations> getMonitorTypes() {
        return monitorTypes;
    }

    public void setMonitorTypes(ArrayList<MonitorConfigurations> monitorTypes) {
        this.monitorTypes = monitorTypes;
    }

    @Override
    public String toString() {
        // Returns a fixed label that shows nothing from the list.
        return "MonitorThresholdConfigurations";
    }

    @Override
    public MonitorThresholdConfigurations clone() throws CloneNotSupportedException {
        // Object.clone leaves the copy with the source's list reference until the setter below
        // replaces it.
        MonitorThresholdConfigurations configs = (MonitorThresholdConfigurations) super.clone();
        ArrayList<MonitorConfigurations> typeList = new ArrayList<MonitorConfigurations>();
        // A null source list gives the copy an empty list rather than null.
        if (null != this.getMonitorTypes()) {
            for (MonitorConfigurations type : this.getMonitorTypes()) {
                MonitorConfigurations tempType = type.clone();
                typeList.add(tempType);
            }
        }
        // Unlike the lower levels, this list is filled first and attached afterwards; either order
        // gives the copy the same list.
        configs.setMonitorTypes(typeList);
        return configs;
    }
}
