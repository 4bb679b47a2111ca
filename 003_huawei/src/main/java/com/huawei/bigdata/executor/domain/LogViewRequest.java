/*
 * Holds the parameters of a log-view request, bound from JSON by the Codehaus Jackson library
 * through its getters and setters.
 */
package com.huawei.bigdata.executor.domain;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are dropped instead of failing deserialization, so clients may send
 * extra fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogViewRequest {

    private String uid;

    private String innerId;

    private String userName;

    /**
     * A primitive int, so a request that omits it yields 0 rather than null.
     */
    private int tailNum;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInnerId() {
        return innerId;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTailNum() {
        return tailNum;
    }

    public void setTailNum(int tailNum) {
        this.tailNum = tailNum;
    }

}
