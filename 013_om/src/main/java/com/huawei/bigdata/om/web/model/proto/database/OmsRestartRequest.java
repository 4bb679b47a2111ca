package com.huawei.bigdata.om.web.model.proto.database;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A restart of OMS, confirmed with the operator's own password.
 */
public class OmsRestartRequest extends Request
{

}
