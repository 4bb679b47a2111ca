/*
 * A response type that adds no fields and inherits everything from Response.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.proto.Response;

public class RefreshQueuesResponse
    extends Response {

}
