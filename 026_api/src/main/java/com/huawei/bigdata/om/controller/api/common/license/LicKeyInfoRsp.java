/*
 * Response wrapping one LicKeyInfo under the root element licInfoRsp. The nested data is written
 * as a licKeyInfo child named after the field, not licFileInfo, and is omitted while null.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Model of LicKeyInfoRsp.
 */
@XmlRootElement(name = "licInfoRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicKeyInfoRsp extends Response {

    private LicKeyInfo licKeyInfo;

    public LicKeyInfo getLicKeyInfo() {
        return licKeyInfo;
    }

    public void setLicKeyInfo(LicKeyInfo licKeyInfo) {
        this.licKeyInfo = licKeyInfo;
    }

}
