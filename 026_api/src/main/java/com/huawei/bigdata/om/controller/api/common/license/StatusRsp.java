/*
 * Response holding one LicState, bound by field under the root element checkEditionRsp. That name
 * differs from the class name, so XML readers must expect checkEditionRsp.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "checkEditionRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class StatusRsp extends Response {

    private LicState licState;

    public LicState getLicState() {
        return licState;
    }

    public void setLicState(LicState licState) {
        this.licState = licState;
    }

}
