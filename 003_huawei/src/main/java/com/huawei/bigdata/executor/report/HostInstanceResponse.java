/*
 * Bean that Jackson fills from a host's JSON description: its addresses, host name, node group,
 * status and a list of RoleInstance entries.
 */
package com.huawei.bigdata.executor.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.beans.RoleInstance;

import java.util.List;

/**
 * Fields in the JSON that match no property here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HostInstanceResponse {

    private String controllerId;
    private String ipAddress;
    private String businessIpAddress;
    private String hostName;
    private String nodeGroup;
    private String operationalStatus;
    /**
     * Left null unless the JSON supplies an instances array or setInstances is called.
     */
    private List<RoleInstance> instances;

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(String operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getBusinessIpAddress() {
        return businessIpAddress;
    }

    public void setBusinessIpAddress(String businessIpAddress) {
        this.businessIpAddress = businessIpAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public List<RoleInstance> getInstances() {
        return instances;
    }

    public void setInstances(List<RoleInstance> instances) {
        this.instances = instances;
    }
}
