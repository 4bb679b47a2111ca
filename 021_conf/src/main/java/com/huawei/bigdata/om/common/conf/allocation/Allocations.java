package com.huawei.bigdata.om.common.conf.allocation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The <allocations> of a YARN fair scheduler allocation file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"queue", "user", "userMaxAppsDefault", "fairSharePreemptionTimeout",
    "defaultMinSharePreemptionTimeout", "queueMaxAppsDefault", "defaultQueueSchedulingPolicy", "queuePlacementPolicy"})
@XmlRootElement(name = "allocations")
public class Allocations {
    @XmlElement(name = "queue")
    protected Queue queue;

    @XmlElement(name = "user")
    protected List<User> user;

    protected Long userMaxAppsDefault;

    protected Long fairSharePreemptionTimeout;

    protected Long defaultMinSharePreemptionTimeout;

    protected Long queueMaxAppsDefault;

    protected String defaultQueueSchedulingPolicy;

    protected QueuePlacementPolicy queuePlacementPolicy;

    public Queue getQueue() {
        if (queue == null) {
            queue = new Queue();
        }
        return queue;
    }

    public List<User> getUser() {
        if (user == null) {
            user = new ArrayList<>();
        }
        return user;
    }

    public void setUserMaxAppsDefault(Long value) {
        this.userMaxAppsDefault = value;
    }

    public void setFairSharePreemptionTimeout(Long value) {
        this.fairSharePreemptionTimeout = value;
    }

    public void setDefaultMinSharePreemptionTimeout(Long value) {
        this.defaultMinSharePreemptionTimeout = value;
    }

    public void setQueueMaxAppsDefault(Long value) {
        this.queueMaxAppsDefault = value;
    }

    public void setDefaultQueueSchedulingPolicy(String value) {
        this.defaultQueueSchedulingPolicy = value;
    }

    public QueuePlacementPolicy getQueuePlacementPolicy() {
        if (queuePlacementPolicy == null) {
            queuePlacementPolicy = new QueuePlacementPolicy();
        }
        return queuePlacementPolicy;
    }

    /**
     * The <queuePlacementPolicy>: its rules in order.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"rule"})
    public static class QueuePlacementPolicy {
        @XmlElement(name = "rule")
        protected List<Rule> rule;

        public List<Rule> getRule() {
            if (rule == null) {
                rule = new ArrayList<>();
            }
            return rule;
        }
    }
}
