/*
 * Records where one host sits in one loop of a named logical cluster: cluster id, cluster name,
 * loop id, host name and a shrink flag. LogicClusterLoopsHostsResponse collects these records into
 * a list. With field access, each field becomes an element named after it.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_loop_hosts_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterLoopsHosts {

    private int clusterID;
    private String logicClusterName;
    /**
     * The loop id is kept as text, unlike the numeric cluster id.
     */
    private String loopID;
    private String hostName;
    /**
     * Starts at 0. Any long is accepted, and the code here only stores and prints it.
     */
    private long shrinkFlag = 0;

    public LogicClusterLoopsHosts() {

    }

    public void setClusterID(int clusterID) {
        this.clusterID = clusterID;
    }

    public int getClusterID() {
        return this.clusterID;
    }

    public void setLogicClusterName(String logicClusterName) {
        this.logicClusterName = logicClusterName;
    }

    public String getLogicClusterName() {
        return this.logicClusterName;
    }

    public void setLoopID(String loopID) {
        this.loopID = loopID;
    }

    public String getLoopID() {
        return this.loopID;
    }

    public void setHostName(String hostname) {
        this.hostName = hostname;
    }

    public String getHostName() {
        return this.hostName;
    }

    public long getShrinkFlag() {
        return shrinkFlag;
    }

    public void setShrinkFlag(long shrinkFlag) {
        this.shrinkFlag = shrinkFlag;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order.
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterLoopsHosts [clusterID=");
        builder.append(this.clusterID);
        builder.append(",logicClusterName=");
        builder.append(this.logicClusterName);
        builder.append(",loopID=");
        builder.append(this.loopID);
        builder.append(",hostName=");
        builder.append(hostName);
        builder.append(",shrinkFlag=");
        builder.append(shrinkFlag);
        builder.append("]");
        return builder.toString();
    }

}
