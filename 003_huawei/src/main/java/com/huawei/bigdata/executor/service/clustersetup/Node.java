/*
 * Describes one cluster host for JSON binding, and can be built from an Instance.
 * convertFromInstance copies rack, IP and AZ and normalises the hostname through
 * convertAndSetHostName.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.firequest.Instance;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Node {
    private String ipAddress;
    private String nodeGroup;
    private String businessIpAddress;
    private String rack;
    private String hostName;
    /**
     * A primitive boolean, so it is false unless it is set explicitly.
     */
    private boolean needRolling;
    private String az;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public String getBusinessIpAddress() {
        return businessIpAddress;
    }

    public void setBusinessIpAddress(String businessIpAddress) {
        this.businessIpAddress = businessIpAddress;
    }

    public String getRack() {
        return rack;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Replaces every underscore with a hyphen, so "data_node_01" becomes "data-node-01". A null
     * orgName throws NullPointerException.
     */
    public void convertAndSetHostName(String orgName) {
        setHostName(orgName.replace('_', '-'));
    }

    public boolean isNeedRolling() {
        return needRolling;
    }

    public void setNeedRolling(boolean needRolling) {
        this.needRolling = needRolling;
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    /**
     * Uses the instance's single IP for both ipAddress and businessIpAddress. It leaves nodeGroup
     * null and needRolling false. A null argument throws NullPointerException at the first getter
     * call.
     */
    public static Node convertFromInstance(Instance original) {
        Node target = new Node();
        target.setRack(original.getRack());
        target.convertAndSetHostName(original.getHostname());
        target.setBusinessIpAddress(original.getIp());
        target.setIpAddress(original.getIp());
        target.setAz(original.getAz());
        return target;
    }
}
