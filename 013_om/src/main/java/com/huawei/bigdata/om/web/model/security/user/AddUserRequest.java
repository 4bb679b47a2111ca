/*
 * Collects the add-user form fields as plain text and lists with no validation. Each getter
 * returns exactly what its setter stored, so formats, lengths and required fields are left to
 * whoever reads the request.
 */
package com.huawei.bigdata.om.web.model.security.user;

import java.util.List;

/**
 * A new user as the console's form gives it; ConverterModel copies it into the account
 * service's request.
 */
public class AddUserRequest
{
    private String userName;

    private String password;

    /**
     * This is stored apart from password, and nothing in this class compares the two values.
     */
    private String confirmPassword;

    private String email;

    private String phoneNum;

    private String description;

    /**
     * This is a String, not a boolean, and it is not parsed here, so any text is accepted.
     */
    private String defaultUser;

    /**
     * Group and role names are kept as the caller's lists, not copies. Both stay null until set,
     * since no default list is created.
     */
    private List<String> groupList;

    private List<String> roleList;

    private String userType;

    /**
     * The creation time is kept as text. This class neither fills it in nor checks its format.
     */
    private String createTime;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getConfirmPassword()
    {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        this.confirmPassword = confirmPassword;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhoneNum()
    {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum)
    {
        this.phoneNum = phoneNum;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDefaultUser()
    {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser)
    {
        this.defaultUser = defaultUser;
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

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
}
