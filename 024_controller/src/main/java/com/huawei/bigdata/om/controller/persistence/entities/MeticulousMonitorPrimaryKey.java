/*
 * Holds the three string parts of the key for the meticulous monitor table, acting as the id class
 * of MeticulousMonitorEntity.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class MeticulousMonitorPrimaryKey implements Serializable {

    private String serviceName;

    private String reportName;

    private String userDefinedName;


    /**
     * JPA needs this public no-argument constructor to create key instances, which it then fills
     * through the setters.
     */
    public MeticulousMonitorPrimaryKey() {
    }


    /**
     * Package-private, so only classes in this package, such as the entity's getPrimaryKey, can
     * build a filled key in one step.
     */
    MeticulousMonitorPrimaryKey(String serviceName, String reportName, String userDefinedName) {
        super();
        this.serviceName = serviceName;
        this.reportName = reportName;
        this.userDefinedName = userDefinedName;
    }


    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


    public void setReportName(String reportName) {
        this.reportName = reportName;
    }


    public void setUserDefinedName(String userDefinedName) {
        this.userDefinedName = userDefinedName;
    }


    public String getServiceName() {
        return serviceName;
    }


    public String getReportName() {
        return reportName;
    }


    public String getUserDefinedName() {
        return userDefinedName;
    }

}
