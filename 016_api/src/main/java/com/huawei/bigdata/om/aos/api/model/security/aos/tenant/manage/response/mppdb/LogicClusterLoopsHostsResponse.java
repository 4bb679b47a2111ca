/*
 * Wraps a list of LogicClusterLoopsHosts for XML under a logic_cluster_loops element, with one
 * logic_cluster_loops_hosts child per entry. LogicClusterCommonResponse carries it under the name
 * logic_cluster_loops_hosts_response.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_loops_hosts_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterLoopsHostsResponse {

    /**
     * Starts empty, so a response built without the setter still marshals an empty wrapper instead
     * of omitting it.
     */
    @XmlElementWrapper(name = "logic_cluster_loops")
    @XmlElement(name = "logic_cluster_loops_hosts")
    private List<LogicClusterLoopsHosts> allLoopHosts = new ArrayList<LogicClusterLoopsHosts>();

    public LogicClusterLoopsHostsResponse() {

    }

    /**
     * Replaces the list by reference; a null is kept.
     */
    public void setAllLoopHosts(List<LogicClusterLoopsHosts> allLoopHosts) {
        this.allLoopHosts = allLoopHosts;
    }

    public List<LogicClusterLoopsHosts> getAllLoopHosts() {
        return this.allLoopHosts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterLoopsHostsResponse [allLoopHosts=");
        builder.append(allLoopHosts);
        builder.append("]");
        return builder.toString();
    }

}
