package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A start, stop or restart of a cluster, confirmed with the operator's own password.
 */
public class ClusterOperationRequest extends Request
{

}
