/*
 * Describes a user for XML transfer: name, type, primary group, creation time, description, lists
 * of group and role names, and two status strings. JAXB binds the fields directly. Every string
 * starts as "" and both lists as empty lists, so a new instance marshals with empty values rather
 * than missing elements.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user associated with a tenant: type ("0" human-machine), groups, roles, default and locked flags.
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User
{
    private String userName = "";

    private String userType = "";

    private String primaryGroup = "";

    /**
     * createTime is a plain string; no date format is parsed or checked here.
     */
    private String createTime = "";

    private String description = "";

    /**
     * The group and role lists are returned as the same objects, so names can be appended in
     * place, and the setters replace the reference. Nothing removes duplicates or checks that
     * primaryGroup appears in groupList.
     */
    private List<String> groupList = new ArrayList<String>();

    private List<String> roleList = new ArrayList<String>();

    /**
     * defaultUser and userLocked are strings rather than booleans, so they hold whatever the
     * sender writes, with "" meaning unset.
     */
    private String defaultUser = "";

    private String userLocked = "";

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getPrimaryGroup()
    {
        return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup)
    {
        this.primaryGroup = primaryGroup;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public List<String> getGroupList()
    {
        return groupList;
    }

    public void setGroupList(List<String> groupList)
    {
        this.groupList = groupList;
    }

    public List<String> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<String> roleList)
    {
        this.roleList = roleList;
    }

    public String getDefaultUser()
    {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser)
    {
        this.defaultUser = defaultUser;
    }

    public String getUserLocked()
    {
        return userLocked;
    }

    public void setUserLocked(String userLocked)
    {
        this.userLocked = userLocked;
    }
}
