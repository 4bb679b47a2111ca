/*
 * Holds loop identifiers as strings, marshalled under a loops wrapper with one all_loops child per
 * string. LogicClusterHostsView gathers several of these.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_loops_view")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterLoopsView {

    @XmlElementWrapper(name = "loops")
    @XmlElement(name = "all_loops")
    private List<String> loops = new ArrayList<String>();

    public LogicClusterLoopsView() {

    }

    /**
     * Replaces the list by reference; a null makes toString print loops=null.
     */
    public void setLoops(List<String> loops) {
        this.loops = loops;
    }

    public List<String> getLoops() {
        return this.loops;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterLoopsView [loops=");
        builder.append(this.loops);
        builder.append("]");
        return builder.toString();
    }

}
