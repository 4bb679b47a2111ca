package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a management domain and its child domains.
 */
public class DomainBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String domainId;

    private String desc;

    private List<DomainBean> child;

    public String getDomainId()
    {
        return domainId;
    }

    public void setDomainId(String domainId)
    {
        this.domainId = domainId;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public List<DomainBean> getChild()
    {
        return child;
    }

    public void setChild(List<DomainBean> child)
    {
        this.child = child;
    }
}
