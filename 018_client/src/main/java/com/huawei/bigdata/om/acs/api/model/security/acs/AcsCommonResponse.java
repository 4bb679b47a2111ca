/*
 * JAXB binds the two fields directly. Because the payload field is typed Object, its class must be
 * known to the JAXB context, and @XmlSeeAlso adds BatchAccountResponse to any context built from
 * this class.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchAccountResponse;

/**
 * Result code with the response object of an operation (a batch operation's BatchAccountResponse).
 */
@XmlRootElement(name = "acs-common-response")
@XmlSeeAlso(BatchAccountResponse.class)
@XmlAccessorType(XmlAccessType.FIELD)
public class AcsCommonResponse {
    private int resultCode;

    private Object response;

    /**
     * JAXB creates instances through this constructor when reading; the code then starts at 0 and
     * the payload at null.
     */
    public AcsCommonResponse() {
    }

    public AcsCommonResponse(int resultCode, Object response) {
        this.resultCode = resultCode;
        this.response = response;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Renders the payload with its own toString, or "null" when none is set.
        return "AcsCommonResponse(resultCode=" + resultCode + ", response=" + response + ")";
    }
}
