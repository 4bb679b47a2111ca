/*
 * Wraps a single ModifyUserPwdRequest under the rest-request element, so a password change is sent
 * as a nested element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper of a user request sent over REST.
 */
@XmlRootElement(name = "rest-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class RestRequest {
    /**
     * Null until set; the class declares no constructor, so Java supplies the public no-argument
     * one that JAXB needs.
     */
    private ModifyUserPwdRequest modUserPwdRequest;

    public ModifyUserPwdRequest getModUserPwdRequest() {
        return modUserPwdRequest;
    }

    public void setModUserPwdRequest(ModifyUserPwdRequest modUserPwdRequest) {
        this.modUserPwdRequest = modUserPwdRequest;
    }
}
