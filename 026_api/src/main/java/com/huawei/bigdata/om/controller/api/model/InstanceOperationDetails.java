/*
 * Names a command type and a list of integer instances, bound to XML by field, with Lombok adding
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "instanceOperationDetails")
@Data
public class InstanceOperationDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set, so callers must check it before iterating; each list element is
     * written as its own instances element.
     */
    @XmlElement(name = "instances")
    private List<Integer> instances;
    private String commandType;

    public InstanceOperationDetails() {
    }

    public List<Integer> getInstances() {
        return instances;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setInstances(List<Integer> instances) {
        this.instances = instances;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

}
