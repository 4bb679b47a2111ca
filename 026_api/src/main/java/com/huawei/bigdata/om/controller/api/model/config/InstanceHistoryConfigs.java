/*
 * Pairs an ip string with the HistoryConfig records for it, bound to XML as the root
 * "instanceHistoryConfigs".
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "instanceHistoryConfigs")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class InstanceHistoryConfigs implements Serializable {
    private String ip = "";

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Starts as an empty list; the setter may replace it with null, and the getter returns
     * whatever was last set without a fallback.
     */
    private List<HistoryConfig> historyConfigs = new ArrayList<>(0);

    public List<HistoryConfig> getHistoryConfigs() {
        return historyConfigs;
    }

    public void setHistoryConfigs(List<HistoryConfig> historyConfigs) {
        this.historyConfigs = historyConfigs;
    }
}
