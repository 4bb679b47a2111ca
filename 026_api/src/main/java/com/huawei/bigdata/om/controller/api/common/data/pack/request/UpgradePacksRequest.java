/*
 * Upgrade request bound to an upgradePack XML root that pairs old pack names with new ones. Lombok
 * supplies both constructors, accessors and equals/hashCode, and toString is written by hand.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes oldPackNames then newPackNames, in field declaration order.
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@XmlRootElement(name = "upgradePack")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradePacksRequest {
    /**
     * Both lists use the child name pack, so only the oldPacks and newPacks wrappers separate them
     * in the XML.
     */
    @XmlElementWrapper(name = "oldPacks")
    @XmlElement(name = "pack")
    private List<String> oldPackNames;

    @XmlElementWrapper(name = "newPacks")
    @XmlElement(name = "pack")
    private List<String> newPackNames;

    @Override
    public String toString() {
        return "UpgradePacksRequest [oldPackNames=" + oldPackNames + ", newPackNames=" + newPackNames + "]";
    }
}
