/*
 * Request body for a task on one logic cluster, bound by JAXB to a logic_cluster_command element
 * that carries the cluster name and a list of LoopBasicInfo entries.
 */
package com.huawei.bigdata.om.controller.api.model.tenant;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 逻辑集群具体任务请求
 */
@XmlRootElement(name = "logic_cluster_command")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterCommandRequest {

    /**
     * This field has no annotation, so field access maps it to a child element named
     * logicClusterName.
     */
    private String logicClusterName;

    /**
     * Each entry is written as its own loop_basic_infos element, with no wrapping element.
     */
    @XmlElement(name = "loop_basic_infos")
    private List<LoopBasicInfo> loopList = new ArrayList<LoopBasicInfo>();

    public String getLogicClusterName() {
        return logicClusterName;
    }

    public void setLogicClusterName(String logicClusterName) {
        this.logicClusterName = logicClusterName;
    }

    public List<LoopBasicInfo> getLoopList() {
        return loopList;
    }

    public void setLoopList(List<LoopBasicInfo> loopList) {
        this.loopList = loopList;
    }

    @Override
    public String toString() {
        // Renders the list through each LoopBasicInfo entry's own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("LoopBasicInfo [logicClusterName=");
        sb.append(logicClusterName);
        sb.append(",loopList=");
        sb.append(loopList);
        sb.append("]");
        return sb.toString();
    }

}
