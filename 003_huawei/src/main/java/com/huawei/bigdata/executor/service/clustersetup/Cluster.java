/*
 * Holds a cluster description that Jackson reads and writes through its getters and setters. It
 * groups lists of services, nodes and availability-zone entries with cluster-level settings, and
 * skips unknown JSON keys.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cluster {
    /**
     * The lists stay null when their keys are absent from the input, so readers must check for
     * null before iterating.
     */
    private List<ClusterService> serviceList;
    private List<Node> nodeList;
    private List<HostAz> azList;
    /**
     * Both AZ settings start as "OFF". Jackson calls a setter only for keys that are present, so
     * input without them keeps "OFF", while an explicit JSON null replaces it with null.
     */
    private String azMode = "OFF";
    private String azSwitch = "OFF";
    private String name;
    private String stackModel;
    /**
     * A primitive int, so a missing id reads as 0 and cannot be told apart from an explicit 0.
     */
    private int id;
    private String stack;
    private String eipFeature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }

    public String getEipFeature() {
        return eipFeature;
    }

    public void setEipFeature(String eipFeature) {
        this.eipFeature = eipFeature;
    }

    public List<ClusterService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ClusterService> serviceList) {
        this.serviceList = serviceList;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public List<HostAz> getAzList() {
        return azList;
    }

    public void setAzList(List<HostAz> azList) {
        this.azList = azList;
    }

    public String getAzMode() {
        return azMode;
    }

    public void setAzMode(String azMode) {
        this.azMode = azMode;
    }

    public String getAzSwitch() {
        return azSwitch;
    }

    public void setAzSwitch(String azSwitch) {
        this.azSwitch = azSwitch;
    }
}
