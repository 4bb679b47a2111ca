/*
 * Describes one manager node by its management IP, host name and HA status, each a string set and
 * read through accessors.
 */
package com.huawei.bigdata.executor.service.beans;

public class ManagerNode {
    private String managementIp;
    private String hostName;
    private String haStatus;

    public String getManagementIp() {
        return this.managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHaStatus() {
        return this.haStatus;
    }

    public void setHaStatus(String haStatus) {
        this.haStatus = haStatus;
    }
}
