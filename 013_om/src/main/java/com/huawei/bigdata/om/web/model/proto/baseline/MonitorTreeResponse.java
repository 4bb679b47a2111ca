/*
 * Adds nothing to Request, so it holds only what Request defines.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.web.model.proto.Request;

public class MonitorTreeResponse extends Request {
}
