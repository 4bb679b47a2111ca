/*
 * Returns matching role instances alongside a total count, marshalled to XML by field, with
 * Lombok-generated equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "instanceQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class InstanceQueryResult {

    private List<RoleInstance> instances = new ArrayList<>();
    /**
     * Set independently of the list and never derived from its size, so it can differ from
     * instances.size().
     */
    private int totalSize;

    public InstanceQueryResult() {

    }

    public List<RoleInstance> getInstances() {
        return instances;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setInstances(List<RoleInstance> instances) {
        this.instances = instances;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
