/*
 * Groups node and role instance lists with an integer type, a cause and an extension string;
 * Lombok generates the other accessors, equals and hashCode, and JAXB binds the fields.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import lombok.Data;

@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Outcome implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Written as node-infos wrapping one node-info per entry; instances follows the same pattern.
	 */
	@XmlElementWrapper(name = "node-infos")
    @XmlElement(name = "node-info")
    private ArrayList<Node> nodeInfos;

    @XmlElementWrapper(name = "instances")
    @XmlElement(name = "instance")
    private ArrayList<RoleInstance> instances;

    private int failedType;

    private String cause;

    private String extension;

    /**
     * Creates and stores an empty list when the field is null, so callers can add without a null
     * check; Lombok keeps this hand-written getter.
     */
    public ArrayList<Node> getNodeInfos() {
        if (nodeInfos == null) {
            nodeInfos = new ArrayList<Node>();
        }
        return nodeInfos;
    }

    public ArrayList<RoleInstance> getInstances() {
        if (instances == null) {
            instances = new ArrayList<RoleInstance>();
        }
        return instances;
    }

    @Override
    public String toString() {
        // Replaces Lombok's toString and prints only the two lists, leaving out failedType, cause
        // and extension.
        return new StringBuffer("Outcome [nodeInfos=").append(nodeInfos).append(", instances=").append(instances)
            .append("]").toString();
    }

}
