/*
 * Carries an audit id and a target role name as two plain strings. It is serializable with a fixed
 * version id and bound to XML by field under extracmdInfo.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extracmdInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExtracmdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start null and hold exactly what their setters are given.
     */
    private String auditID;

    private String targetRoleName;

    public String getAuditID() {
        return auditID;
    }

    public void setAuditID(String auditID) {
        this.auditID = auditID;
    }

    public String getTargetRoleName() {
        return targetRoleName;
    }

    public void setTargetRoleName(String targetRoleName) {
        this.targetRoleName = targetRoleName;
    }

}
