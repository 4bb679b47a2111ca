/*
 * Binds upgrades.xml by field, collecting each unwrapped upgradeComponentConfiguration child
 * element into one list in document order.
 */
package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * How an upgrade carries the configurations of each component over (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigureStackStrategy {
    /**
     * Initialized empty, so with no such elements the getter returns an empty list; the setter
     * replaces the list itself rather than copying it.
     */
    @XmlElement(name = "upgradeComponentConfiguration")
    protected List<UpgradeComponentConfiguration> upgradeComponentConfiguration = new ArrayList<>();

    public List<UpgradeComponentConfiguration> getUpgradeComponentConfiguration() {
        return upgradeComponentConfiguration;
    }

    public void setUpgradeComponentConfiguration(List<UpgradeComponentConfiguration> upgradeComponentConfiguration) {
        this.upgradeComponentConfiguration = upgradeComponentConfiguration;
    }
}
