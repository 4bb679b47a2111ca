package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.proto.Response;

/**
 * @Function GetRolesResponse
 *
 */
public class GetRolesResponse
    extends Response
{

}
