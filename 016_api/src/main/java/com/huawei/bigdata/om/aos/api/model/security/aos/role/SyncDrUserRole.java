/*
 * Pairs a RoleInformation with an operationType string as the JAXB root sync-dr-user-role. Both
 * fields start null, and the operation string is stored without any check of its value.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sync-dr-user-role")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUserRole {
    private RoleInformation roleInfo;
    private String operationType;

    public RoleInformation getRoleInfo() {
        return roleInfo;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setRoleInfo(RoleInformation roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
