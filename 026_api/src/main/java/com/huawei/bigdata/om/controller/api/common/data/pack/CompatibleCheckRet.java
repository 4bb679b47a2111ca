/*
 * Holds the result of a compatibility check as XML rooted at compatibleCheckRet: a status string
 * plus two wrapped lists of pack names. Lombok supplies the accessors, equals, hashCode, toString
 * and the no-arg constructor that JAXB needs.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@XmlRootElement(name = "compatibleCheckRet")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompatibleCheckRet {
    @XmlElement(name = "status")
    private String status;
    /**
     * In XML this becomes a compatiblePacks element with one compatiblePack child per entry.
     */
    @XmlElementWrapper(name = "compatiblePacks")
    @XmlElement(name = "compatiblePack", required = false)
    private List<String> compatiblePacks;
    @XmlElementWrapper(name = "noneCompatiblePacks")
    @XmlElement(name = "noneCompatiblePack", required = false)
    private List<String> noneCompatiblePacks;
}
