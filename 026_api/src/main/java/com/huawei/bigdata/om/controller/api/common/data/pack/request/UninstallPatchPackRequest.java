/*
 * Patch-uninstall request bound to uninstallPatchPackRequest XML, holding pack names as repeated
 * packNames elements with no wrapper. Lombok @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "uninstallPatchPackRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class UninstallPatchPackRequest {
    @XmlElement(name = "packNames")
    private List<String> packNames;
}
