package com.galaxmanager.iam.itfc.model.request;

import com.galaxmanager.iam.itfc.model.SimpleRoleBean;
import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a new user account.
 */
public class AddUserRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String userName;

    private String passWord;

    private String confirmPassWord;

    private String userType;

    private String domainType;

    private List<String> domainIdList;

    private String description;

    private String email;

    private String phoneNum;

    private List<SimpleRoleBean> roleList;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassWord()
    {
        return passWord;
    }

    public void setPassWord(String passWord)
    {
        this.passWord = passWord;
    }

    public String getConfirmPassWord()
    {
        return confirmPassWord;
    }

    public void setConfirmPassWord(String confirmPassWord)
    {
        this.confirmPassWord = confirmPassWord;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getDomainType()
    {
        return domainType;
    }

    public void setDomainType(String domainType)
    {
        this.domainType = domainType;
    }

    public List<String> getDomainIdList()
    {
        return domainIdList;
    }

    public void setDomainIdList(List<String> domainIdList)
    {
        this.domainIdList = domainIdList;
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

    public List<SimpleRoleBean> getRoleList()
    {
        return roleList;
    }

    public void setRoleList(List<SimpleRoleBean> roleList)
    {
        this.roleList = roleList;
    }
}
