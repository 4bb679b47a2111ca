/*
 * Empty reply type for node history, with no fields.
 */
package com.huawei.bigdata.om.web.model.proto.host;

public class GetNodeHistoryResponse {
}
