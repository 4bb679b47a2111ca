package com.huawei.bigdata.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 包含主从节点信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterNode {

    /**
     * 管理IP地址
     */
    @JsonProperty("managementIp")
    private String managementIp;

    /**
     * 主机名称
     */
    @JsonProperty("hostName")
    private String hostName;

    /**
     * 服务状态
     */
    @JsonProperty("haStatus")
    private String haStatus;

    /**
     * 获取管理ip
     * 
     * @return managementIp 管理ip
     */
    public String getManagementIp() {
        return managementIp;
    }

    /**
     * 设置管理ip
     * 
     * @param managementIp
     *            管理ip
     */
    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    /**
     * 获取hostname
     * 
     * @return hostName 主机标签
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * 设置主机标签
     * 
     * @param hostName
     *            主机标签
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * 获取服务状态
     * 
     * @return
     *         服务状态
     */
    public String getHaStatus() {
        return haStatus;
    }

    /**
     * 设置服务状态
     * 
     * @param haStatus
     *            服务状态
     */
    public void setHaStatus(String haStatus) {
        this.haStatus = haStatus;
    }
}
