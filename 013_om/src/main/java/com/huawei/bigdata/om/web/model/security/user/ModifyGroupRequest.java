package com.huawei.bigdata.om.web.model.security.user;

/**
 * A user group to change.
 */
public class ModifyGroupRequest
{

}
