/*
 * Carries the reference data that a checker's check method receives alongside the current item:
 * the full configuration summary, the items being modified and the cluster topology. Each field
 * starts null and is filled only through its setter, so a checker must cope with any field left
 * unset.
 */
package com.huawei.bigdata.om.common.conf.check;

import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.io.Serializable;

/**
 * 描述：供校验使用的数据
 *
 */
public class RefConfigurationsData implements Serializable {
    /**
     * 描述：@see Serializable
     */
    private static final long serialVersionUID = 1L;
    /**
     * 所有配置项
     */
    private ConfigurationsSummary allConfigs;
    /**
     * 当前需要修改的配置项
     */
    private ConfigurationsSummary modConfigs;
    /**
     * 配置文件中所有组和对应的主机和ip地址对应信息
     */
    private ClusterTopology topology;

    /**
     * 获取函数：获取allConfigs
     *
     * @return allConfigs
     */
    public ConfigurationsSummary getAllConfigs() {
        return allConfigs;
    }

    /**
     * 设置函数：设置allConfigs
     *
     * @param allConfigs allConfigs
     */
    public void setAllConfigs(ConfigurationsSummary allConfigs) {
        // Stores the caller's object itself, not a copy, so later changes to it are seen by
        // checks.
        this.allConfigs = allConfigs;
    }

    /**
     * 获取函数：获取modConfigs
     *
     * @return modConfigs
     */
    public ConfigurationsSummary getModConfigs() {
        return modConfigs;
    }

    /**
     * 设置函数：设置modConfigs
     *
     * @param modConfigs modConfigs
     */
    public void setModConfigs(ConfigurationsSummary modConfigs) {
        // Held apart from allConfigs, so a check can look at the pending changes on their own.
        this.modConfigs = modConfigs;
    }

    /**
     * 获取函数：获取topology
     *
     * @return topology
     */
    public ClusterTopology getTopology() {
        return topology;
    }

    /**
     * 设置函数：设置topology
     *
     * @param topology topology
     */
    public void setTopology(ClusterTopology topology) {
        // Works like the other setters: the reference is stored as given, and a null argument
        // clears the topology.
        this.topology = topology;
    }

}
