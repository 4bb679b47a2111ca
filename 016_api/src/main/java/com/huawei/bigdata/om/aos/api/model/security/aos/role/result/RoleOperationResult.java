/*
 * Plain holder for the outcome of one role operation: a return code and the role involved.
 * RoleOperationResponse copies both values into its XML form.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.result;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;

public class RoleOperationResult {
    private int returnCode = 0;
    private Role role = null;

    /**
     * The role may be null, for example on failure; RoleOperationResponse passes it through
     * unchanged.
     */
    public RoleOperationResult(int returnCode, Role role) {
        this.returnCode = returnCode;
        this.role = role;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

}
