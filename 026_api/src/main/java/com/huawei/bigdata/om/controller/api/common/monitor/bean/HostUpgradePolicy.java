/*
 * Describes whether and how a host may be upgraded through an upgrade type, a concurrency type and
 * a detail text, all bound to XML by field. Lombok generates the accessors, equals, hashCode and
 * toString, plus a no-argument constructor. The three explicit constructors each set a different
 * subset of the fields.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.model.HostConcurrentUpgradeType;
import com.huawei.bigdata.om.controller.api.model.HostUpgradeType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 主机升级策略
 */
@XmlRootElement(name = "hostUpgradePolicy")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@ToString
public class HostUpgradePolicy implements Serializable {
    private HostUpgradeType supportUpgrade;
    private HostConcurrentUpgradeType supportConcurrentOperations;
    /**
     * Defaults to the empty string, so the no-argument and two-type constructors leave detail
     * empty rather than null.
     */
    private String detail = "";

    public HostUpgradePolicy(HostUpgradeType supportUpgrade, HostConcurrentUpgradeType supportConcurrentOperations) {
        this.supportUpgrade = supportUpgrade;
        this.supportConcurrentOperations = supportConcurrentOperations;
    }

    /**
     * This constructor leaves supportConcurrentOperations null.
     */
    public HostUpgradePolicy(HostUpgradeType supportUpgrade, String detail) {
        this.supportUpgrade = supportUpgrade;
        this.detail = detail;
    }

    public HostUpgradePolicy(HostUpgradeType supportUpgrade, HostConcurrentUpgradeType supportConcurrentOperations,
            String detail) {
        this.supportUpgrade = supportUpgrade;
        this.supportConcurrentOperations = supportConcurrentOperations;
        this.detail = detail;
    }
}
