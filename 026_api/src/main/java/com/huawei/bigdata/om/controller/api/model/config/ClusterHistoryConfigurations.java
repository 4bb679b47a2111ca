/*
 * Holds a list of ClusterHistoryConfiguration records plus a separate total count, bound to XML
 * through its fields under the root "clusterHistoryConfigurations".
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "clusterHistoryConfigurations")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ClusterHistoryConfigurations implements Serializable {

    private List<ClusterHistoryConfiguration> clusterHistoryConfigurationList = new ArrayList<>(0);

    /**
     * Set on its own and never derived from the list, so it can differ from
     * clusterHistoryConfigurationList.size(); for example, a list of 10 entries with a totalCount
     * of 250 is accepted here.
     */
    private int totalCount = 0;

    public List<ClusterHistoryConfiguration> getClusterHistoryConfigurationList() {
        return clusterHistoryConfigurationList;
    }

    public void setClusterHistoryConfigurationList(List<ClusterHistoryConfiguration> clusterHistoryConfigurationList) {
        this.clusterHistoryConfigurationList = clusterHistoryConfigurationList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
