package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a privilege (an operation id) and the privileges under it.
 */
public class PrivilegeBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String privilegeID;

    private String desc;

    private List<PrivilegeBean> child;

    public String getPrivilegeID()
    {
        return privilegeID;
    }

    public void setPrivilegeID(String privilegeID)
    {
        this.privilegeID = privilegeID;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public List<PrivilegeBean> getChild()
    {
        return child;
    }

    public void setChild(List<PrivilegeBean> child)
    {
        this.child = child;
    }
}
