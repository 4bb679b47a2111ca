/*
 * Carries a single group name in a query request; toString shows it inside brackets and prints
 * null when it was never set.
 */
package com.huawei.bigdata.om.web.model.security.user;

public class QueryGroupRequest {

    private String queryGroupName;

    public String getQueryGroupName() {
        return queryGroupName;
    }

    public void setQueryGroupName(String queryGroupName) {
        this.queryGroupName = queryGroupName;
    }

    @Override
    public String toString() {
        return "QueryGroupRequest [queryGroupName=" + queryGroupName + "]";
    }
}
