package com.huawei.bigdata.om.common.conf.allocation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <queue> of a YARN fair scheduler allocation file, with its sub queues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Queue", propOrder = {"minResources", "maxResources", "maxRunningApps", "weight", "schedulingPolicy", "aclSubmitApps", "aclAdministerApps", "minSharePreemptionTimeout", "queue"})
@XmlRootElement(name = "queue")
public class Queue {
    @XmlAttribute(name = "name")
    protected String name;

    @XmlElement(name = "minResources")
    protected String minResources;

    @XmlElement(name = "maxResources")
    protected String maxResources;

    @XmlElement(name = "maxRunningApps")
    protected Long maxRunningApps;

    @XmlElement(name = "weight")
    protected Double weight;

    @XmlElement(name = "schedulingPolicy")
    protected String schedulingPolicy;

    @XmlElement(name = "aclSubmitApps")
    protected String aclSubmitApps;

    @XmlElement(name = "aclAdministerApps")
    protected String aclAdministerApps;

    @XmlElement(name = "minSharePreemptionTimeout")
    protected Long minSharePreemptionTimeout;

    @XmlElement(name = "queue")
    protected List<Queue> queue;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getMinResources() {
        return minResources;
    }

    public void setMinResources(String value) {
        this.minResources = value;
    }

    public String getMaxResources() {
        return maxResources;
    }

    public void setMaxResources(String value) {
        this.maxResources = value;
    }

    public Long getMaxRunningApps() {
        return maxRunningApps;
    }

    public void setMaxRunningApps(Long value) {
        this.maxRunningApps = value;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double value) {
        this.weight = value;
    }

    public String getSchedulingPolicy() {
        return schedulingPolicy;
    }

    public void setSchedulingPolicy(String value) {
        this.schedulingPolicy = value;
    }

    public String getAclSubmitApps() {
        return aclSubmitApps;
    }

    public void setAclSubmitApps(String value) {
        this.aclSubmitApps = value;
    }

    public String getAclAdministerApps() {
        return aclAdministerApps;
    }

    public void setAclAdministerApps(String value) {
        this.aclAdministerApps = value;
    }

    public Long getMinSharePreemptionTimeout() {
        return minSharePreemptionTimeout;
    }

    public void setMinSharePreemptionTimeout(Long value) {
        this.minSharePreemptionTimeout = value;
    }

    public List<Queue> getQueue() {
        if (queue == null) {
            queue = new ArrayList<>();
        }
        return queue;
    }
}
