/*
 * Groups history records under a name. It holds a list of per-instance InstanceHistoryConfigs and
 * a list of HistoryConfig entries kept on the group itself, bound to XML as
 * "instanceGroupHistoryConfigs".
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "instanceGroupHistoryConfigs")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class InstanceGroupHistoryConfigs implements Serializable {

    /**
     * Defaults to an empty string, not null.
     */
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Both lists start empty and are independent: nothing here copies the group's own history into
     * the instances, or the reverse.
     */
    private List<InstanceHistoryConfigs> instancesHistoryConfigs = new ArrayList<>(0);

    public List<InstanceHistoryConfigs> getInstancesHistoryConfigs() {
        return instancesHistoryConfigs;
    }

    public void setInstancesHistoryConfigs(List<InstanceHistoryConfigs> instancesHistoryConfigs) {
        this.instancesHistoryConfigs = instancesHistoryConfigs;
    }

    private List<HistoryConfig> historyConfigs = new ArrayList<>(0);

    public List<HistoryConfig> getHistoryConfigs() {
        return historyConfigs;
    }

    public void setHistoryConfigs(List<HistoryConfig> historyConfigs) {
        this.historyConfigs = historyConfigs;
    }
}
