/*
 * JAXB response under the role_delete_response element, carrying one role name and its return code
 * through FIELD access.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response of deleting one role.
 */
@XmlRootElement(name = "role_delete_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleDeleteResponse
{
    /**
     * Defaults to 0 until set.
     */
    private int returnCode = 0;

    /**
     * Defaults to an empty string, not null.
     */
    private String roleName = "";

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }
}
