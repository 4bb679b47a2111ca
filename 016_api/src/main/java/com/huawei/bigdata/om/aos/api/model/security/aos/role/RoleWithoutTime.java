/*
 * Pairs a RoleInformationWithoutTime with a RolePermission as the JAXB root role_without_time. It
 * uses the same child element names as Role, role_information and role_permission.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.RolePermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_without_time")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Role without time
 */
public class RoleWithoutTime {

    @XmlElement(name = "role_information")
    private RoleInformationWithoutTime roleInfo = null;

    @XmlElement(name = "role_permission")
    private RolePermission rolePerm = null;

    /**
     * Clone Role without time
     *
     * @return Cloned role object
     */
    public RoleWithoutTime cloneRole() {
        // Only roleInfo is cloned, and rolePerm remains null in the copy. roleInfo must be set
        // first, since cloneInfor is called on it without a null check.
        RoleWithoutTime cloneRole = new RoleWithoutTime();
        cloneRole.roleInfo = this.roleInfo.cloneInfor();

        return cloneRole;
    }

    public RoleInformationWithoutTime getRoleInfo() {
        return roleInfo;
    }

    public RolePermission getRolePerm() {
        return rolePerm;
    }

    public void setRoleInfo(RoleInformationWithoutTime roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setRolePerm(RolePermission rolePerm) {
        this.rolePerm = rolePerm;
    }
}
