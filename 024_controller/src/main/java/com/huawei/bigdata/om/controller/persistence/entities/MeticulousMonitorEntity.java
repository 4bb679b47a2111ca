/*
 * Maps one row of TBL_METICULOUS_MONITOR_PROPERTIES. Each row is identified by the service name,
 * report name and user-defined name together, and its single free-text properties column is the
 * only non-key value. The three key fields double as the fields of MeticulousMonitorPrimaryKey,
 * which getPrimaryKey builds from them on request.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_METICULOUS_MONITOR_PROPERTIES")
@IdClass(MeticulousMonitorPrimaryKey.class)
public class MeticulousMonitorEntity extends BaseEntity<MeticulousMonitorEntity> {

    @Id
    @Column(name = "SERVICE_NAME")
    private String serviceName;

    @Id
    @Column(name = "REPORT_NAME")
    private String reportName;

    @Id
    @Column(name = "USER_DEFINED_NAME")
    private String userDefinedName;

    /**
     * The only non-key column, so changing it keeps the row's identity, while calling any of the
     * three key setters points the entity at a different row.
     */
    @Column(name = "USER_DEFINED_PROPERTIES")
    private String userDefinedProperties;

    @Override
    public Class<MeticulousMonitorEntity> getType() {
        return MeticulousMonitorEntity.class;
    }

    @AttributeOverrides({@AttributeOverride(name = "serviceName", column = @Column(name = "SERVICE_NAME")),
            @AttributeOverride(name = "reportName", column = @Column(name = "REPORT_NAME")),
            @AttributeOverride(name = "userDefinedName", column = @Column(name = "USER_DEFINED_NAME"))})
    @Override
    public Object getPrimaryKey() {
        // A new key object is built on each call from the current field values. A key taken before
        // a key setter runs keeps the old values, and null fields pass through as null.
        return new MeticulousMonitorPrimaryKey(serviceName, reportName, userDefinedName);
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


    public String getUserDefinedProperties() {
        return userDefinedProperties;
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


    public void setUserDefinedProperties(String userDefinedProperties) {
        this.userDefinedProperties = userDefinedProperties;
    }


}
