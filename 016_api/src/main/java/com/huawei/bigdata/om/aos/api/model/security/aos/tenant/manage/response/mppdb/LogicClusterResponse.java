/*
 * JAXB root element that carries a list of LogicCluster entries as one response. With field
 * access, the list is written as a logic_clusters wrapper element that holds one all_logic_cluster
 * element per entry.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterResponse 
{
    @XmlElementWrapper(name = "logic_clusters")
    @XmlElement(name = "all_logic_cluster")
    private List<LogicCluster> allLogicCluster = new ArrayList<LogicCluster>();

    public List<LogicCluster> getAllLogicCluster() {
        return allLogicCluster;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in this
     * response.
     */
    public void setAllLogicCluster(List<LogicCluster> allLogicCluster) {
        this.allLogicCluster = allLogicCluster;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterResponse [allLogicCluster=");
        builder.append(allLogicCluster);
        builder.append("]");
        return builder.toString();
    }
}
