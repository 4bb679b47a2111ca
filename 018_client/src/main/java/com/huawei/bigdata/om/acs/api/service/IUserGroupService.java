package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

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

    @GET
    @Path("/removeUserGroup")
    @Produces(MediaType.APPLICATION_XML)
    Result removeUserGroup(@QueryParam("groupName") String groupName);

    @POST
    @Path("/exportGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    BatchExportResponse<UserGroup> exportGroup(BatchExportRequest batchExportRequest);
}
