/*
 * Holds the outcome of one node discovery run as a serializable, XML-bindable bean: an id, a
 * state, the nodes that succeeded and failed, and error texts keyed by language. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString from these fields, and JAXB binds
 * the fields directly because the access type is FIELD.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 集群节点发现结果
 */
@XmlRootElement(name = "nodeDiscoveryResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class NodeDiscoveryResult implements Serializable
{
    private static final long serialVersionUID = 4293658993413822942L;

    /**
     * 节点发现ID
     */
    private long id = -1;

    /**
     * 节点发现状态
     */
    private State state = State.NEW;

    /**
     * 节点发现失败的节点
     */
    private List<Node> failNodeList = new ArrayList<>();

    /**
     * 节点发现成功的节点
     */
    private List<Node> successNodeList = new ArrayList<>();

    /**
     * 错误描述map
     */
    private Map<String, String> errorDescriptionMap = new HashMap<>();

    /**
     * The id stays at -1 and the state at NEW until set; JAXB needs this no-argument constructor
     * to create instances.
     */
    public NodeDiscoveryResult() {}

    public NodeDiscoveryResult(long id)
    {
        this.id = id;
    }

    /**
     * Looks up the error text stored under the given language key, and returns null when the map
     * has no entry for that key.
     */
    public String getErrorDescription(String lan)
    {
        return errorDescriptionMap.get(lan);
    }

}
