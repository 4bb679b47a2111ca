/*
 * Uninstall request bound to uninstallPackRequest XML, with pack names as repeated packNames
 * elements plus an upgradeMode flag.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "uninstallPackRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class UninstallPackRequest {
    @XmlElement(name = "packNames")
    private List<String> packNames;

    /**
     * Primitive, so a missing element leaves it false; Lombok names its getter isUpgradeMode.
     */
    @XmlElement(name = "upgradeMode")
    private boolean upgradeMode;
}
