/*
 * Couples a RoleInformation with a RolePermission under the JAXB root element role. The children
 * are written as role_information and role_permission.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.RolePermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Role
 * 
 */
public class Role {

    @XmlElement(name = "role_permission")
    private RolePermission rolePerm = null;

    @XmlElement(name = "role_information")
    private RoleInformation roleInfo = null;
    
    
    /**
     * Clone Role
     * 
     * @return Cloned role object
     */
    public Role cloneRole()
    {
        // The copy receives only a cloned roleInfo, and rolePerm stays null in it. roleInfo must
        // be non-null here, because cloneInfor is called on it directly.
        Role cloneRole = new Role();
        cloneRole.roleInfo = this.roleInfo.cloneInfor();
        
        return cloneRole;
    }

    public RolePermission getRolePerm() {

        return rolePerm;
    }

    public RoleInformation getRoleInfo() {

        return roleInfo;
    }

    public void setRolePerm(RolePermission rolePerm) {

        this.rolePerm = rolePerm;
    }

    public void setRoleInfo(RoleInformation roleInfo) {

        this.roleInfo = roleInfo;
    }
}
