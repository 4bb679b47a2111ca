/*
 * Lists the users of one tenant, bound to XML by JAXB from its two fields. The id starts as an
 * empty string and the user list as an empty ArrayList. getUsers returns that list by reference,
 * so users can be added in place; setUsers swaps in the given list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.User;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The users of a tenant.
 */
@XmlRootElement(name = "tenant_user_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantUserResponse
{
    private String tenantId = "";

    private List<User> users = new ArrayList<User>();

    public String getTenantId()
    {
        return tenantId;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public List<User> getUsers()
    {
        return users;
    }

    public void setUsers(List<User> users)
    {
        this.users = users;
    }
}
