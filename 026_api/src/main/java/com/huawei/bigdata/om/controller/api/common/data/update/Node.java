/*
 * Describes one cluster host as a node XML element with its IP address, host name, health state,
 * rack and CPU architecture. All five elements are marked required and are written in a fixed
 * order.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element order to the listed sequence regardless of field order in the
 * class; the empty type name makes this an anonymous schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "ipAddress",
        "hostName",
        "healthStatus",
        "rack",
        "cpuArchitecture"
})
@XmlRootElement(name = "node")
@Data
public class Node {

    // required = true affects the generated schema; the setters here still accept null.
    @XmlElement(required = true)
    protected String ipAddress;
    @XmlElement(required = true)
    protected String hostName;
    // Health comes from the shared EntityHealthState type rather than a string.
    @XmlElement(required = true)
    protected EntityHealthState healthStatus;
    @XmlElement(required = true)
    protected String rack;
    @XmlElement(required = true)
    protected String cpuArchitecture;

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public EntityHealthState getHealthStatus() {
        return healthStatus;
    }

    public String getRack() {
        return rack;
    }

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }


    public void setIpAddress(String value) {
        this.ipAddress = value;
    }


    public void setHostName(String value) {
        this.hostName = value;
    }


    public void setHealthStatus(EntityHealthState value) {
        this.healthStatus = value;
    }


    public void setRack(String value) {
        this.rack = value;
    }


    public void setCpuArchitecture(String value) {
        this.cpuArchitecture = value;
    }
}
