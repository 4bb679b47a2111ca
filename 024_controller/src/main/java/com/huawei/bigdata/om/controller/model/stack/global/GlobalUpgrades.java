/*
 * JAXB root model that holds upgrade stacks. Because no name is given on the root annotation, JAXB
 * derives the root element name from the class name, and entries are reached only through the
 * lazily created list.
 */
package com.huawei.bigdata.om.controller.model.stack.global;

import com.huawei.bigdata.om.controller.model.upgrade.UpgradeStack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "upgradeStack" })
public class GlobalUpgrades
{
    // Optional and unwrapped, so each entry appears as its own upgradeStack element directly under
    // the root.
    @XmlElement(required = false, nillable = false)
    protected List<UpgradeStack> upgradeStack;

    /**
     * @return the upgradestack
     */
    public List<UpgradeStack> getUpgradeStack()
    {
        // A missing list is replaced by an empty one, so additions through the returned list
        // become part of this object.
        if (upgradeStack == null)
        {
            upgradeStack = new ArrayList<UpgradeStack>();
        }
        return this.upgradeStack;
    }
}
