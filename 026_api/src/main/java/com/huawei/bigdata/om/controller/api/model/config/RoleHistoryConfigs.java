/*
 * Groups the configuration history of one role under a "roleHistoryConfigs" element: the role's
 * own history entries plus one set of entries for each instance group. Both lists start empty, but
 * the getters return the field as it is, so a list set to null comes back as null.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
  *
  *配置历史统一展现管理XML格式类
  */
@XmlRootElement(name="roleHistoryConfigs")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleHistoryConfigs implements Serializable {

    /**
     * Defaults to an empty string rather than null.
     */
    private String name = "";


    private List<InstanceGroupHistoryConfigs> instanceGroupHistoryConfigs = new ArrayList<>(0);
    /**
     * 服务配置信息
     */
    private List<HistoryConfig> historyConfigs = new ArrayList<>(0);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InstanceGroupHistoryConfigs> getInstanceGroupHistoryConfigs() {
        return instanceGroupHistoryConfigs;
    }

    public void setInstanceGroupHistoryConfigs(List<InstanceGroupHistoryConfigs> instanceGroupHistoryConfigs) {
        this.instanceGroupHistoryConfigs = instanceGroupHistoryConfigs;
    }

    public List<HistoryConfig> getHistoryConfigs() {
        return historyConfigs;
    }

    public void setHistoryConfigs(List<HistoryConfig> historyConfigs) {
        this.historyConfigs = historyConfigs;
    }
}
