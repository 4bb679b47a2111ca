/*
 * Adds no fields to Request; the empty constructor is its only member.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetClusterRequest extends Request {

    public GetClusterRequest() {
    }

}
