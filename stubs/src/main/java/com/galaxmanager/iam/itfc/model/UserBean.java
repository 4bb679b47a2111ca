package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a user account with its roles, domains and state.
 */
public class UserBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userId;

    private String userName;

    private String userType;

    private String userDomainType;

    private String description;

    private String email;

    private String phoneNum;

    private String accountStatus;

    private String createTime;

    private String defaultUser;

    private String isCurrentLoginUser;

    private String onLine;

    private String mgrDomain;

    private DomainBean domainBean;

    private List<String> domainList;

    private List<SimpleRoleBean> roleList;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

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

    public String getUserDomainType()
    {
        return userDomainType;
    }

    public void setUserDomainType(String userDomainType)
    {
        this.userDomainType = userDomainType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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

    public String getAccountStatus()
    {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus)
    {
        this.accountStatus = accountStatus;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getDefaultUser()
    {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser)
    {
        this.defaultUser = defaultUser;
    }

    public String getIsCurrentLoginUser()
    {
        return isCurrentLoginUser;
    }

    public void setIsCurrentLoginUser(String isCurrentLoginUser)
    {
        this.isCurrentLoginUser = isCurrentLoginUser;
    }

    public String getOnLine()
    {
        return onLine;
    }

    public void setOnLine(String onLine)
    {
        this.onLine = onLine;
    }

    public String getMgrDomain()
    {
        return mgrDomain;
    }

    public void setMgrDomain(String mgrDomain)
    {
        this.mgrDomain = mgrDomain;
    }

    public DomainBean getDomainBean()
    {
        return domainBean;
    }

    public void setDomainBean(DomainBean domainBean)
    {
        this.domainBean = domainBean;
    }

    public List<String> getDomainList()
    {
        return domainList;
    }

    public void setDomainList(List<String> domainList)
    {
        this.domainList = domainList;
    }

    public List<SimpleRoleBean> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<SimpleRoleBean> roleList)
    {
        this.roleList = roleList;
    }
}
