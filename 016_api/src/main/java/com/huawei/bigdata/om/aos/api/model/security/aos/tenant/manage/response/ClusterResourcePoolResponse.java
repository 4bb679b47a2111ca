/*
 * Wraps a list of CompatibleResourcePoolResponse entries under the XML root
 * cluster_resourcepool_response, read and written field by field by JAXB.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "cluster_resourcepool_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClusterResourcePoolResponse {

    /**
     * Starts as an empty list, so a fresh response serializes with no pools rather than a null
     * list.
     */
    private List<CompatibleResourcePoolResponse> clusterResourcePools = new ArrayList<CompatibleResourcePoolResponse>();

    public List<CompatibleResourcePoolResponse> getClusterResourcePools() {
        return clusterResourcePools;
    }

    /**
     * Replaces the list reference; later changes to the caller's list show up here.
     */
    public void setClusterResourcePools(List<CompatibleResourcePoolResponse> clusterResourcePools) {
        this.clusterResourcePools = clusterResourcePools;
    }

    @Override
    public String toString() {
        return "ClusterResourcePoolResponse [clusterResourcePools=" + clusterResourcePools + "]";
    }

}
