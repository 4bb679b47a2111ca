/*
 * Holds one node's isolation record (IP address, host name, operational state, isolation time,
 * cause and description) as a Serializable bean that JAXB can marshal. Because access is FIELD,
 * JAXB reads and writes the private fields directly under a nodeIsolateInfo root element rather
 * than going through the getters and setters.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 隔离详情
 *
 */
@XmlRootElement(name = "nodeIsolateInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeIsolateInfo implements Serializable {

    /**
     * Java serialization checks this value when reading an instance back, so changing it stops
     * earlier serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    private String ipAddress;

    private String hostName;

    /**
     * isolate status
     */

    private EntityState operationalState;
    /**
     * isolate Time
     */

    private String isolateTime;

    /**
     *isolate cause
     */

    private String isolateCause;

    /**
     *isolate describe
     */

    private String isolateDes;


    /**
     * JAXB needs a no-argument constructor to build instances when unmarshalling; every field
     * starts as null here.
     */
    public NodeIsolateInfo() {

    }

    /**
     * Sets every field except isolateDes, which stays null until setIsolateDes is called.
     */
    public NodeIsolateInfo(String ipAddress, String hostName, EntityState operationalState, String isolateTime, String isolateCause) {
        this.ipAddress = ipAddress;
        this.hostName = hostName;
        this.operationalState = operationalState;
        this.isolateTime = isolateTime;
        this.isolateCause = isolateCause;
    }

    public EntityState getOperationalState() {
        return operationalState;
    }

    public void setOperationalState(EntityState operationalState) {
        this.operationalState = operationalState;
    }

    /**
     * The time is kept as a plain String, so its format is whatever the caller passes in.
     */
    public String getIsolateTime() {
        return isolateTime;
    }

    public void setIsolateTime(String isolateTime) {
        this.isolateTime = isolateTime;
    }

    public String getIsolateCause() {
        return isolateCause;
    }

    public void setIsolateCause(String isolateCause) {
        this.isolateCause = isolateCause;
    }

    public String getIsolateDes() {
        return isolateDes;
    }

    public void setIsolateDes(String isolateDes) {
        this.isolateDes = isolateDes;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

}
