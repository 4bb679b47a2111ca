/*
 * XML response for a single role operation, holding a return code and the affected role. It is
 * built from a RoleOperationResult, from a bare return code, or empty with code 0. A null result
 * becomes return code -2 with no role.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.result.RoleOperationResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_operation_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleOperationResponse {
    private int returnCode;

    /**
     * The role is written under an element named role instead of the field name.
     */
    @XmlElement(name = "role")
    private Role role;

    public RoleOperationResponse() {
        this.returnCode = 0;
        this.role = null;
    }

    public RoleOperationResponse(RoleOperationResult result) {
        // A null result is mapped to -2 and a null role rather than causing an exception.
        if (null == result) {
            this.returnCode = -2;
            this.role = null;
            return;
        }
        this.returnCode = result.getReturnCode();
        this.role = result.getRole();
    }

    /**
     * Used when only a status is known; the role stays null.
     */
    public RoleOperationResponse(int returnCode) {
        this.returnCode = returnCode;
        this.role = null;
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
