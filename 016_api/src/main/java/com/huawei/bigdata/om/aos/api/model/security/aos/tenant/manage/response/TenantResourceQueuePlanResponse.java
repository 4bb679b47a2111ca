/*
 * Wraps a list of TenantClusterQueueResourcePlan entries as the
 * tenant_resource_queue_plan_response XML root, bound by JAXB through its field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterQueueResourcePlan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_resource_queue_plan_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceQueuePlanResponse
{
    /**
     * Starts as an empty list, so the getter returns null only after the setter is given null. The
     * setter keeps the caller's list rather than copying it.
     */
    private List<TenantClusterQueueResourcePlan> clusters = new ArrayList<TenantClusterQueueResourcePlan>();

    public List<TenantClusterQueueResourcePlan> getClusters()
    {
        return clusters;
    }

    public void setClusters(List<TenantClusterQueueResourcePlan> clusters)
    {
        this.clusters = clusters;
    }
}
