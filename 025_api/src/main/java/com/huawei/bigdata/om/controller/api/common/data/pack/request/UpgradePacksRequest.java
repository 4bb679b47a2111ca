/*
 * Request body that names the packs an upgrade moves from and to. The upgradePack root holds an
 * oldPacks list and a newPacks list, and each entry is written as a pack element. Lombok's @Data
 * supplies the accessors, and the two-argument constructor stores both given lists as they are,
 * without copying them.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import lombok.Data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * このクラスには、パッケージアップグレードリクエストの情報が含まれます。
 * 
 */
@Data
@XmlRootElement(name = "upgradePack")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradePacksRequest {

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

    /**
     * JAXB needs a no-argument constructor so it can create the object while unmarshalling.
     */
    public UpgradePacksRequest() {

    }

    public UpgradePacksRequest(List<String> sourcePackNames, List<String> targetPackNames) {
        this.oldPackNames = sourcePackNames;
        this.newPackNames = targetPackNames;
    }
}
