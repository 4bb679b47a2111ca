/*
 * Serializable, JAXB-bound result of an operation, listing the nodes and role instances involved
 * together with a failure type, a cause and extension text. Lombok's @Data generates the other
 * accessors, but the two explicit list getters take the place of Lombok's. They create an empty
 * list on first call, so callers can append without a null check.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Outcome implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElementWrapper(name = "node-infos")
    @XmlElement(name = "node-info")
    private ArrayList<Node> nodeInfos;

    @XmlElementWrapper(name = "instances")
    @XmlElement(name = "instance")
    private ArrayList<RoleInstance> instances;

    private int failedType;

    private String cause;

    private String extension;

    public ArrayList<Node> getNodeInfos() {
        if (this.nodeInfos == null) {
            this.nodeInfos = new ArrayList<>();
        }
        return this.nodeInfos;
    }

    public ArrayList<RoleInstance> getInstances() {
        if (this.instances == null) {
            this.instances = new ArrayList<>();
        }
        return this.instances;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so printing never creates
        // empty lists. It also leaves out failedType, cause and extension.
        return new StringBuffer("Outcome [nodeInfos=").append(this.nodeInfos).append(", instances=").append(this.instances)
                .append("]").toString();
    }
}
