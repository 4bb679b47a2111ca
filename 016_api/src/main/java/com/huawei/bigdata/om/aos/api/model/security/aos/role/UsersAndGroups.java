package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import java.util.ArrayList;
import java.util.List;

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
    private List<String> users = new ArrayList<String>();

    private List<String> groups = new ArrayList<String>();

    /**
     * Copies both lists, so changes to the clone do not reach this object. A null list stays null.
     *
     * @return the copy
     */
    public UsersAndGroups cloneUsersAndGroups()
    {
        UsersAndGroups clone = new UsersAndGroups();
        clone.users = (null == this.users) ? null : new ArrayList<String>(this.users);
        clone.groups = (null == this.groups) ? null : new ArrayList<String>(this.groups);
        return clone;
    }

    public List<String> getUsers()
    {
        return users;
    }

    public void setUsers(List<String> users)
    {
        this.users = users;
    }

    public List<String> getGroups()
    {
        return groups;
    }

    public void setGroups(List<String> groups)
    {
        this.groups = groups;
    }
}
