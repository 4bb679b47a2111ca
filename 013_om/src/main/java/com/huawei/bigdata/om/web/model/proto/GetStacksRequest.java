/*
 * Request with no fields of its own, only an empty constructor.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetStacksRequest extends Request {
    public GetStacksRequest() {
    }
}
