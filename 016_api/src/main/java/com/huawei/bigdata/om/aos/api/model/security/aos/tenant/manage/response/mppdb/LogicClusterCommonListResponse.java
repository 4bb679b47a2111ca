/*
 * Wraps a list of LogicCluster entries so it can be sent as one XML document under its own root
 * element. The list starts empty, and getLogicClusters returns it by reference for in-place
 * filling.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of logic clusters.
 */
@XmlRootElement(name = "logic_cluster_common_list_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterCommonListResponse
{
    private List<LogicCluster> logicClusters = new ArrayList<LogicCluster>();

    public List<LogicCluster> getLogicClusters()
    {
        return logicClusters;
    }

    public void setLogicClusters(List<LogicCluster> logicClusters)
    {
        this.logicClusters = logicClusters;
    }
}
