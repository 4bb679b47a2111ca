/*
 * JAXB-bound bean for an XML "package" element holding a patch package's path and checksum, read
 * and written by field; Lombok @Data supplies the accessors.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Patch package
 *
 */

@Data
@XmlRootElement(name = "package")
@XmlAccessorType(XmlAccessType.FIELD)
public class PatchPkg {

    private String pkgPath;

    private String checkSum;
}
