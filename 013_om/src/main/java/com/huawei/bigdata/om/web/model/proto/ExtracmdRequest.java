/*
 * Request holding a user password and a list of ExtracmdPair entries, with plain accessors.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.ExtracmdPair;

import java.util.List;

public class ExtracmdRequest {
    /**
     * Explicitly null, so the password is absent until setUserPassword is called.
     */
    private String userPassword = null;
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
