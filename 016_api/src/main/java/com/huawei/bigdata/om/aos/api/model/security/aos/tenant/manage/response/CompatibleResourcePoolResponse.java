/*
 * Pairs a cluster id with its compatible resource pools, bound to XML by JAXB field by field. The
 * cluster id defaults to -1 until set. The pool list starts empty and is returned by reference, so
 * callers can append to it without calling setResources.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleResourcePool;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The compatible resource pools of one cluster.
 */
@XmlRootElement(name = "compatible_resourcepool_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompatibleResourcePoolResponse
{
    private int clusterId = -1;

    private List<CompatibleResourcePool> resources = new ArrayList<CompatibleResourcePool>();

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public List<CompatibleResourcePool> getResources()
    {
        return resources;
    }

    public void setResources(List<CompatibleResourcePool> resources)
    {
        this.resources = resources;
    }
}
