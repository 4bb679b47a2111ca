/*
 * Carries the outcome of an operation: an integer result code, a description text and an arbitrary
 * payload object.
 */
package com.huawei.bigdata.om.web.model.security;

public class Result {

    private int intResultCode;

    private String resultDesc;

    private Object obj;

    public int getIntResultCode() {

        return intResultCode;
    }

    public void setIntResultCode(int intResultCode) {

        this.intResultCode = intResultCode;
    }

    public String getResultDesc() {

        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {

        this.resultDesc = resultDesc;
    }

    /**
     * The payload is read and written as getValue and setValue although the field is named obj,
     * and callers must cast it.
     */
    public Object getValue() {

        return obj;
    }

    public void setValue(Object obj) {

        this.obj = obj;
    }

}
