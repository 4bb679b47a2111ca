/*
 * Request that adds nothing to Request and has no members of its own.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetNodesRequest extends Request {
}
