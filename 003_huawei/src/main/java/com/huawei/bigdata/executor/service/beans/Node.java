/*
 * Describes one cluster node read from JSON, with its addresses, placement, health, operational
 * state, role instances and resource figures, and ignores unknown JSON keys. Identity rests on
 * three fields only: business IP, IP address and host name. equals and hashCode both use exactly
 * these fields, so two nodes that differ only in health or instances count as the same in sets and
 * maps.
 */
package com.huawei.bigdata.executor.service.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Node {
    private String id;
    private String name;
    private String ipAddress;
    private String businessIpAddress;
    private String hostName;
    private String rack;
    private String az;
    private EntityHealthState health;
    private EntityState operationalStatus;
    /**
     * A boxed Boolean that starts at false, so a node built without this setting reads as not an
     * OMS node rather than null.
     */
    private Boolean isOMSNode = false;
    private String nodeGroup;
    private List<RoleInstance> instances;
    /**
     * Memory, status, CPU count and startup progress are all kept as strings, so no number parsing
     * happens here.
     */
    private String totalMemory;
    private String nodeStatus;
    private String noOfCPUs;
    private String nnStartupProgress;
    private String omsHaStatus;

    /**
     * Folds the three identity fields with multiplier 31, and a null field adds 0. With all three
     * null the result is 31*(31*(31*1+0)+0)+0 = 29791. Any field added to equals must be added
     * here too, or equal nodes could hash differently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
            + ((businessIpAddress == null) ? 0 : businessIpAddress.hashCode());
        result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
        result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals a plain Node.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Node other = (Node) obj;
        // StringUtils.equals treats two nulls as equal, so nodes whose same fields are null still
        // compare equal.
        if (!StringUtils.equals(businessIpAddress, other.businessIpAddress)) {
            return false;
        }
        if (!StringUtils.equals(ipAddress, other.ipAddress)) {
            return false;
        }
        if (!StringUtils.equals(hostName, other.hostName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Node[name=" + name + ", hostName=" + hostName + ", ipAddress=" + ipAddress + "]";
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getBusinessIpAddress() {
        return businessIpAddress;
    }

    public void setBusinessIpAddress(String businessIpAddress) {
        this.businessIpAddress = businessIpAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public EntityHealthState getHealth() {
        return health;
    }

    public void setHealth(EntityHealthState health) {
        this.health = health;
    }

    public EntityState getOperationalStatus() {
        return operationalStatus;
    }

    /**
     * Writes the field that getOperationalStatus reads; the setter name ends in State, while the
     * getter name ends in Status.
     */
    public void setOperationalState(EntityState operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public String getRack() {
        return rack;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<RoleInstance> getInstances() {
        return instances;
    }

    public void setInstances(List<RoleInstance> instances) {
        this.instances = instances;
    }

    public String getOmsHaStatus() {
        return omsHaStatus;
    }

    public void setOmsHaStatus(String omsHaStatus) {
        this.omsHaStatus = omsHaStatus;
    }

    public String getNnStartupProgress() {
        return nnStartupProgress;
    }

    public void setNnStartupProgress(String nnStartupProgress) {
        this.nnStartupProgress = nnStartupProgress;
    }

    public String getNoOfCPUs() {
        return noOfCPUs;
    }

    public void setNoOfCPUs(String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
    }

    public String getNodeStatus() {
        return nodeStatus;
    }

    public void setNodeStatus(String nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the boxed value, which is null only if setIsOMSNode was called with null.
     */
    public Boolean getIsOMSNode() {
        return isOMSNode;
    }

    public void setIsOMSNode(Boolean ifOMSNode) {
        this.isOMSNode = ifOMSNode;
    }
}
