package com.zennorex.extern.fms.model;

/**
 * Outcome of an FMS call: an error code (0 is success) and the object it returns.
 */
public class Result implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;

    private Object object;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "Result [errorCode=" + errorCode + ", object=" + object + "]";
    }

}
