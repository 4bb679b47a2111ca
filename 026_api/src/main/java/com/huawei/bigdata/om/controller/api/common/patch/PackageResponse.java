/*
 * Reports a package operation as an int status plus an optional error message, bound to XML
 * elements status and errorMsg; the int constructor leaves errorMsg null.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "PackageResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class PackageResponse {
    @XmlElement(name = "status")
    private int status;
    @XmlElement(name = "errorMsg")
    private String errorMsg;

    public PackageResponse(int status) {
        this.status = status;
    }

}
