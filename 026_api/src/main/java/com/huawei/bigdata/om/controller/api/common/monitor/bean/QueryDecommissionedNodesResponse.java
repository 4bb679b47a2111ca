/*
 * A response bound to XML by field that carries one list of strings, decommissionedNodeIps.
 * equals, hashCode and toString are all built from that single list, and the list may be null.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 执行查看退服节点返回实体类
 */
@XmlRootElement(name = "queryDecommissionedNodesResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryDecommissionedNodesResponse {
    private List<String> decommissionedNodeIps;

    /**
     * The no-argument constructor lets JAXB create the object before filling its fields.
     */
    public QueryDecommissionedNodesResponse() {
    }


    public List<String> getDecommissionedNodeIps() {
        return this.decommissionedNodeIps;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through the
     * getter.
     */
    public void setDecommissionedNodeIps(List<String> decommissionedNodeIps) {
        this.decommissionedNodeIps = decommissionedNodeIps;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryDecommissionedNodesResponse)) return false;
        QueryDecommissionedNodesResponse other = (QueryDecommissionedNodesResponse)o;
        if (!other.canEqual(this)) return false;
        Object this$decommissionedNodeIps = getDecommissionedNodeIps(), other$decommissionedNodeIps = other.getDecommissionedNodeIps();
        // Two responses are equal when both lists are null, or when List.equals holds, meaning the
        // same elements in the same order.
        return !(this$decommissionedNodeIps == null ? other$decommissionedNodeIps != null : !this$decommissionedNodeIps.equals(other$decommissionedNodeIps));
    }

    protected boolean canEqual(Object other) {
        return (other instanceof QueryDecommissionedNodesResponse);
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $decommissionedNodeIps = getDecommissionedNodeIps();
        // A null list hashes to 1*59+43 = 102. Otherwise the result is 59 plus the list's
        // hashCode, which depends on the element order.
        result = result * 59 + (($decommissionedNodeIps == null) ? 43 : $decommissionedNodeIps.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "QueryDecommissionedNodesResponse(decommissionedNodeIps=" + getDecommissionedNodeIps() + ")";
    }
}
