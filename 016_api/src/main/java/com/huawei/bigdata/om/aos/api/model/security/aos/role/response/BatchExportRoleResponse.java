/*
 * JAXB response under the batch_export_role_response element, holding a return code and the
 * exported roles, both bound directly through FIELD access.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response of exporting several roles.
 */
@XmlRootElement(name = "batch_export_role_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchExportRoleResponse
{
    /**
     * Starts at 0; nothing here changes it except the setter.
     */
    private int returnCode = 0;

    /**
     * Starts as an empty list, so a new response has no null list; setRoleList replaces it with
     * the caller's list.
     */
    private List<Role> roleList = new ArrayList<Role>();

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public List<Role> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<Role> roleList)
    {
        this.roleList = roleList;
    }
}
