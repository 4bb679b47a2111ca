/*
 * Lists the user groups of one tenant, bound to XML by JAXB from its fields. The tenant id starts
 * empty and the group list starts as an empty ArrayList. getUserGroups returns that list itself,
 * so callers may fill it in place, while setUserGroups replaces it outright, null included.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.UserGroup;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The user groups of a tenant.
 */
@XmlRootElement(name = "tenant_user_group_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantUserGroupResponse
{
    private String tenantId = "";

    private List<UserGroup> userGroups = new ArrayList<UserGroup>();

    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public List<UserGroup> getUserGroups()
    {
        return userGroups;
    }

    public void setUserGroups(List<UserGroup> userGroups)
    {
        this.userGroups = userGroups;
    }
}
