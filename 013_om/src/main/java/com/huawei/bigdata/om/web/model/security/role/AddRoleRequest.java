/*
 * Carries a role to be added: its information without timestamps and its permissions, which
 * ConverterModel.getRole copies into the API role entity.
 */
package com.huawei.bigdata.om.web.model.security.role;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.RolePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformationWithoutTime;

import java.io.Serializable;

public class AddRoleRequest implements Serializable {

    private static final long serialVersionUID = 3390110092139778731L;

    /**
     * Both fields are transient, so Java serialization of this request drops them, and a
     * deserialized copy has null role information and null permissions.
     */
    private transient RoleInformationWithoutTime roleInfo;

    private transient RolePermission rolePerm;

    public RoleInformationWithoutTime getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInformationWithoutTime roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RolePermission getRolePerm() {
        return rolePerm;
    }

    public void setRolePerm(RolePermission rolePerm) {
        this.rolePerm = rolePerm;
    }

    @Override
    public String toString() {

        return "AddRoleRequest [roleInfo=" + roleInfo + ", rolePerm=" + rolePerm + "]";
    }

}
