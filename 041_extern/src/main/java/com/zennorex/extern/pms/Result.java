package com.zennorex.extern.pms;

import java.io.Serializable;

/**
 * Result of a PMS call, carrying an error code, an error parameter and a payload object. A fresh
 * instance reads as error code -1 with null parameter and payload until the setters run.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode = -1;

    private String errorParameter = null;

    private Object object = null;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorParameter() {
        return errorParameter;
    }

    public void setErrorParameter(String errorParameter) {
        this.errorParameter = errorParameter;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "Result [errorCode=" + errorCode + ", errorParameter=" + errorParameter + ", objects=" + object + "]";
    }
}
