/*
 * Groups LogicClusterLoopsView entries for XML output under a loop_host wrapper, with one
 * all_loops_hosts child per entry. The list starts empty, and the setter replaces it by reference.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_hosts_view")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterHostsView {

    /**
     * Each entry is itself a list of loop strings, so the marshalled result nests two levels of
     * lists.
     */
    @XmlElementWrapper(name = "loop_host")
    @XmlElement(name = "all_loops_hosts")
    private List<LogicClusterLoopsView> loopsHosts = new ArrayList<LogicClusterLoopsView>();

    public LogicClusterHostsView() {

    }

    /**
     * Takes the given list as it is; a null replaces the initial empty list, and JAXB then omits
     * the loop_host wrapper.
     */
    public void setLoopsHosts(List<LogicClusterLoopsView> loopHosts) {
        this.loopsHosts = loopHosts;
    }

    public List<LogicClusterLoopsView> getLoopsHosts() {
        return this.loopsHosts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterHostsView [loops_hosts=");
        builder.append(this.loopsHosts);
        builder.append("]");
        return builder.toString();
    }

}
