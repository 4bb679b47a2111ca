/*
 * Keeps three comma-separated lists as plain text; splitting them into single names is left to the
 * reader, and a list never set stays null.
 */
package com.huawei.omm.extern.fms.model;

/**
 * The row of TAB_ALARM_MAINTENANCE_MODE: comma-separated clusters, services and nodes in maintenance.
 */
public class MaintenanceMode implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Clusters only; services and nodes are kept in their own fields.
     */
    private String sourceList;

    private String serviceList;

    private String nodeList;

    public String getSourceList() {
        return sourceList;
    }

    public void setSourceList(String sourceList) {
        this.sourceList = sourceList;
    }

    public String getServiceList() {
        return serviceList;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
    }

    public String getNodeList() {
        return nodeList;
    }

    public void setNodeList(String nodeList) {
        this.nodeList = nodeList;
    }

}
