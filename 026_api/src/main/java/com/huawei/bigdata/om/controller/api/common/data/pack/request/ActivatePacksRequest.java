/*
 * Asks for packs to be activated, bound to an activatePack XML root with source and target
 * pack-name lists and an action type. Lombok supplies accessors, both constructors and
 * equals/hashCode over all three fields.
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

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@XmlRootElement(name = "activatePack")
@XmlAccessorType(XmlAccessType.FIELD)
public class ActivatePacksRequest {
    /**
     * Both lists use the child name pack, so only the sourcePacks and targetPacks wrappers tell
     * them apart in the XML.
     */
    @XmlElementWrapper(name = "sourcePacks")
    @XmlElement(name = "pack")
    private List<String> sourcePackNames;

    @XmlElementWrapper(name = "targetPacks")
    @XmlElement(name = "pack")
    private List<String> targetPackNames;

    @XmlElement(name = "actionType")
    private ActivatePackActionType actionType;

    @Override
    public String toString() {
        return "ActivatePacksRequest [sourcePackNames=" + sourcePackNames + ", targetPackNames=" + targetPackNames
                + ", actionType=" + actionType + "]";
    }
}
