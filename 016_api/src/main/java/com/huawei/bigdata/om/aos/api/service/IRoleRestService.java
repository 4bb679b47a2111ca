/*
 * Declares the JSON REST contract for role management, rooted at /role. Each method pairs an HTTP
 * verb and sub-path with a CommonResponse or ListStringResponse result, and the implementation is
 * found elsewhere. The string constants feed @DefaultValue, so omitted query parameters reach
 * implementations as these values. List endpoints page with start and count, and most read
 * endpoints take a language parameter.
 */
package com.huawei.bigdata.om.aos.api.service;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.ServicePermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.SyncDrUserRoleRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.request.RoleInforQueryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.ListStringResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The class-level path prefixes every method path, so addRole resolves to /role/role and
 * getRoleCount to /role/count.
 */
@Path("/role")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface IRoleRestService
{
    /**
     * Annotation values must be compile-time constants, so paging defaults are kept as strings and
     * converted to int by JAX-RS when bound.
     */
    public static final String DEFAULT_QUERY_START = "0";

    public static final String DEFUALT_QUERY_COUNT = "10";

    public static final String DEFAULT_ROLE_NAME = "";

    /**
     * Short language default used by the /perm endpoints.
     */
    public static final String DEFAULT_LANGUAGE = "en";

    public static final String DEFAULT_VERSION = "1.0";

    public static final String DEFAULT_RESOURCE_FULL_NAME = "";
    
    public static final String DEFAULT_QUERY_FILTER = "";
    
    public static final String DEFAULT_RESOURCE_NAME = "";
    
    public static final String DEFAULT_RESOURCE_TYPE = "";
    
    public static final String ENGLISH = "en-us";
    
    public static final String CHINESE = "zh-cn";
    
    /**
     * Locale-style language default used by the role information and role query endpoints,
     * distinct from DEFAULT_LANGUAGE.
     */
    public static final String DEFAULT_QUERY_LANGUAGE = "en-us";

    /**
     * Body variant of the overloaded lookup, selected by POST with a RoleInforQueryRequest.
     */
    @POST
    @Path("/information")
    public CommonResponse getRoleInformation(RoleInforQueryRequest roleInforQueryRequest);
    
    /**
     * GET variant; a missing lan query parameter becomes "en-us".
     */
    @GET
    @Path("/information/{roleId}")
    public CommonResponse getRoleInformation(@PathParam("roleId") String roleId, @DefaultValue(DEFAULT_QUERY_LANGUAGE) @QueryParam("lan") String lan);

    /**
     * PUT creates and POST modifies at the same /role/role path, so only the HTTP verb selects the
     * operation.
     */
    @PUT
    @Path("/role")
    public CommonResponse addRole(Role Role);

    @POST
    @Path("/role")
    public CommonResponse modRole(Role role);

    /**
     * The {roleId} path segment is bound to the parameter named name.
     */
    @DELETE
    @Path("/role/{roleId}")
    public CommonResponse delRole(@PathParam("roleId") String name);

    /**
     * Without parameters this returns the page start=0, count=10, with perm false and an empty
     * filter.
     */
    @GET
    @Path("/role")
    public CommonResponse getRole(@DefaultValue(DEFAULT_QUERY_START) @QueryParam("start") int start,
            @DefaultValue(DEFUALT_QUERY_COUNT) @QueryParam("count") int count,
            @DefaultValue("false") @QueryParam("perm") boolean perm,
            @DefaultValue(DEFAULT_QUERY_LANGUAGE) @QueryParam("lan") String language,
            @DefaultValue(DEFAULT_QUERY_FILTER) @QueryParam("filter") String filter);

    @GET
    @Path("/role/{roleId}")
    public CommonResponse getRole(@PathParam("roleId") String roleId, @DefaultValue("false") @QueryParam("perm") boolean perm,
            @DefaultValue(DEFAULT_QUERY_LANGUAGE) @QueryParam("lan") String language);

    @GET
    @Path("/count")
    public CommonResponse getRoleCount();

    @GET
    @Path("/perm/{clusterId}/service")
    public CommonResponse getServiceWithCluster(@PathParam("clusterId") int clusterId,
            @DefaultValue(DEFAULT_LANGUAGE) @QueryParam("language") String language, @DefaultValue("") @QueryParam("roleName") String roleName);

    @GET
    @Path("/perm/{clusterId}/{serviceName}/view")
    public CommonResponse getView(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @DefaultValue(DEFAULT_LANGUAGE) @QueryParam("language") String language, @DefaultValue("") @QueryParam("roleName") String roleName);

    /**
     * view has no default, so an omitted view reaches the implementation as null, unlike the other
     * string parameters.
     */
    @GET
    @Path("/perm/{serviceName}/resource")
    public CommonResponse getResource(@PathParam("serviceName") String serviceName,
            @QueryParam("view") String viewName, @DefaultValue(DEFAULT_RESOURCE_NAME) @QueryParam("resourceName") String resourceName,
            @DefaultValue(DEFAULT_RESOURCE_FULL_NAME) @QueryParam("resourceFullName") String resourceFullName,
            @DefaultValue(DEFAULT_RESOURCE_TYPE) @QueryParam("resourceType") String resourceType,
            @DefaultValue(DEFAULT_QUERY_START) @QueryParam("start") int start,
            @DefaultValue(DEFUALT_QUERY_COUNT) @QueryParam("count") int count,
            @DefaultValue(DEFAULT_LANGUAGE) @QueryParam("language") String language, @DefaultValue("") @QueryParam("roleName") String roleName);

    /**
     * clusterId comes from the query string while the body is read as the ServicePermission.
     */
    @POST
    @Path("/perm/dependpermission")
    public CommonResponse
            getDependPermission(@QueryParam("clusterId") int clusterId, ServicePermission servicePermission);
    
    /**
     * isContainDefault has no default; an absent primitive boolean query parameter binds as false.
     */
    @GET
    @Path("/perm/getalluserrolenames")
    public ListStringResponse getAllUserRoleNames(@DefaultValue(DEFAULT_ROLE_NAME) @QueryParam("filter") String filter,
            @QueryParam("isContainDefault") boolean isContainDefault, @DefaultValue("") @QueryParam("lan") String lan);
    
    /**
     * Interface methods are implicitly public, so this endpoint is exposed like the others.
     */
    @POST
    @Path("/perm/sync/dr/role")
    ListStringResponse syncDrRole(SyncDrUserRoleRequest request);
}
