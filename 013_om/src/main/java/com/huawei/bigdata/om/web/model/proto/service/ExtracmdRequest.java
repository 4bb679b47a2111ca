/*
 * Carries a user password and a list of extracmd pairs together for one extracmd request. Both
 * values are set independently through their setters.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.cluster.ExtracmdPair;

import java.util.List;

public class ExtracmdRequest {
    /**
     * Starts as null. A request built without setUserPassword carries no password value.
     */
    private String userPassword = null;
    /**
     * Null until setPairs is called, so callers iterating it must check first.
     */
    private List<ExtracmdPair> pairs;

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public List<ExtracmdPair> getPairs() {
        return pairs;
    }

    public void setPairs(List<ExtracmdPair> pairs) {
        this.pairs = pairs;
    }

}
