package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Users and user groups bound to a role.
 */
@XmlRootElement(name = "users_and_groups")
@XmlAccessorType(XmlAccessType.FIELD)
public class UsersAndGroups
{
    private Map<String, String> users = new HashMap<String, String>();

    private Map<String, String> groups = new HashMap<String, String>();

    /**
     * Copies both maps, so changes to the clone do not reach this object. A null map stays null.
     *
     * @return the copy
     */
    public UsersAndGroups cloneUsersAndGroups()
    {
        UsersAndGroups clone = new UsersAndGroups();
        clone.users = (null == this.users) ? null : new HashMap<String, String>(this.users);
        clone.groups = (null == this.groups) ? null : new HashMap<String, String>(this.groups);
        return clone;
    }

    public Map<String, String> getUsers()
    {
        return users;
    }

    public void setUsers(Map<String, String> users)
    {
        this.users = users;
    }

    public Map<String, String> getGroups()
    {
        return groups;
    }

    public void setGroups(Map<String, String> groups)
    {
        this.groups = groups;
    }
}
