package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * Provides the protocol object for obtaining the cluster function.
 */
public class GetClusterRequest extends Request {

}
