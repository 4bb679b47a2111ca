package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;

/**
 * REST contract of the account service (ACS) for user groups (add, modify, remove, list, export).
 * The controller client (018) proxies it under acs.rest.server.url and 014_acs implements it. Its
 * operations carry the account service's request and response beans and are declared together with
 * those beans.
 */
@Path("usergroup")
public interface IUserGroupService {
    @POST
    @Path("list")
    ListUserGroupResponse listUserGroup(ListUserGroupRequest listUserGroupRequest);
}
