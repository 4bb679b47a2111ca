/*
 * Groups a list of nodes and a list of update entities under an isolatedEntities XML root, each
 * list in its own wrapper element. Both getters create an empty list on first use and return the
 * field itself. Entities are filled by adding to the list that getEntities returns.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "isolatedEntities")
@XmlAccessorType(XmlAccessType.FIELD)
public class IsolatedEntities {

    /**
     * Each Node is written as a node element inside one nodes wrapper.
     */
    @XmlElementWrapper(name = "nodes")
    @XmlElement(name = "node", required = true)
    private List<Node> nodes;

    @XmlElementWrapper(name = "entities")
    @XmlElement(name = "entity", required = true)
    private List<UpdateEntity> entities;

    /**
     * Gets the value of the nodes property.
     */
    public List<Node> getNodes() {
        // Creating the list here means getNodes never returns null unless setNodes was given null.
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }


    /**
     * Gets the value of the entities property.
     */
    public List<UpdateEntity> getEntities() {
        // entities has no setter, so this returned list is the way to add entities.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return this.entities;
    }

}
