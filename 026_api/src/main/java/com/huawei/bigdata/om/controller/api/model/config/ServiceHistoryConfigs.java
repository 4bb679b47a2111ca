/*
 * Top of the configuration history tree for one service, under a "serviceHistoryConfigs" element:
 * the service's own history entries plus one RoleHistoryConfigs for each role, which in turn nests
 * instance-group history. Both lists start empty and are returned as stored; a null is not
 * replaced.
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
@XmlRootElement(name="serviceHistoryConfigs")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceHistoryConfigs implements Serializable {

    /**
     * 服务名
     */
    private String name = "";

    /**
     * Holds role-level history; each entry carries its own name and its own instance-group lists.
     */
    private List<RoleHistoryConfigs> roleHistoryConfigs = new ArrayList<>(0);

    /**
     * 服务配置信息
     */
    private List<HistoryConfig> historyConfigs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RoleHistoryConfigs> getRoleHistoryConfigs() {
        return roleHistoryConfigs;
    }

    public void setRoleHistoryConfigs(List<RoleHistoryConfigs> roleHistoryConfigs) {
        this.roleHistoryConfigs = roleHistoryConfigs;
    }
    public List<HistoryConfig> getHistoryConfigs() {
        return historyConfigs;
    }

    public void setHistoryConfigs(List<HistoryConfig> historyConfigs) {
        this.historyConfigs = historyConfigs;
    }
}
