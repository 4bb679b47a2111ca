package com.huawei.bigdata.om.controller.api.common.license;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Common part of the licence responses: whether the request succeeded and, when it did not, the
 * resource id of the error message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean status;

    private String errorMsg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
