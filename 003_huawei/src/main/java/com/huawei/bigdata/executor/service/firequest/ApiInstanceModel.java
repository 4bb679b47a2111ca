/*
 * Plain Jackson bean for one instance: its IP, its instance-group name, and an instance-level list
 * of ApiConfiguration entries.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiInstanceModel {
    private String ip;

    private String instanceGroupName;

    private List<ApiConfiguration> configurations;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    /**
     * There is no lazy initialization here, so this returns null when no configurations were
     * supplied.
     */
    public List<ApiConfiguration> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<ApiConfiguration> configurations) {
        this.configurations = configurations;
    }
}
