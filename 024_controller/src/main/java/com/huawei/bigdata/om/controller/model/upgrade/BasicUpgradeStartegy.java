package com.huawei.bigdata.om.controller.model.upgrade;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The basic upgrade strategy of a component: how each of its roles is upgraded (upgrades.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BasicUpgradeStartegy {
    @XmlElement(name = "upgradeRole")
    protected List<UpgradeRole> upgradeRole = new ArrayList<>();

    public List<UpgradeRole> getUpgradeRole() {
        return upgradeRole;
    }

    public void setUpgradeRole(List<UpgradeRole> upgradeRole) {
        this.upgradeRole = upgradeRole;
    }
}
