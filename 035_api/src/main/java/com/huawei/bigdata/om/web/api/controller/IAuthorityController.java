/*
 * Declares the REST contract for managing users, AD users, user groups, roles, password policies,
 * permission views and resources, keytab and list exports, and domain, mutual-trust and AD
 * integration settings. Each abstract method pairs a Spring mapping (verb, path under the shared
 * "/api/v2" prefix, response status) with Swagger metadata, and the implementing controller
 * supplies the behaviour. The type-level produces value makes JSON the default; the download
 * methods override it with an octet stream. Exports are two calls: a POST that returns an
 * APIExportResponse, then a GET download that names the file in the "file_name" query parameter.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthDependPermission;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResourceModel;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthResources;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthServices;
import com.huawei.bigdata.om.web.api.model.auth.APIAuthViews;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIUploadFileResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroupNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroups;
import com.huawei.bigdata.om.web.api.model.auth.APIUserNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicies;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicy;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdPolicyUnAuth;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdResetRequest;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRoleNames;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRoles;
import com.huawei.bigdata.om.web.api.model.auth.APIUsers;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdModel;
import com.huawei.bigdata.om.web.api.model.ui.APIIsFirstLoginResponse;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;
import com.huawei.bigdata.om.web.api.model.ui.ExtraPermissionRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 权限资源
 * 
 */

@Api(value = "用户权限", tags = "用户权限", description = "用户权限资源，包含用户管理、用户组管理、角色管理和密码策略管理等。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IAuthorityController extends IDefaultController {

    /**
     * 创建用户
     */
    @ApiOperation(value = "创建用户", httpMethod = "POST",
            notes = "创建用户，该接口用于创建指定集群内部用户，选择机机账户时无需设置密码，选择人机账户时需要设置初始密码，"
                    + "且账户类型在用户创建后不支持修改。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addUser(@ApiParam(value = "用户信息", required = true) @RequestBody APIUser user);

    /**
     * 修改用户
     */
    @ApiOperation(value = "修改用户", httpMethod = "PUT",
            notes = "修改用户，该接口用于修改集群中指定用户的信息，可修改指定用户所属用户组、主组、配置的角色和描述等。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "用户信息", required = true) @RequestBody APIUser user);

    /**
     * 修改ad域用户
     */
    @ApiOperation(value = "修改AD域用户", httpMethod = "PUT",
            notes = "修改AD域用户，该接口用于修改集群中指定用户的信息，可修改指定用户所属用户组、主组、配置的角色和描述等。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/adusers/{user_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyAdUser(@ApiParam(value = "AD域用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "AD域用户信息", required = true) @RequestBody APIUser user);

    /**
     * 同步域用户
     */
    @ApiOperation(value = "同步AD域用户", httpMethod = "POST", notes = "同步AD域用户。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/synchro_adusers", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void synchroAdUsersByHand();

    /**
     * 重置用户密码
     */
    @ApiOperation(value = "重置用户密码", httpMethod = "POST",
            notes = "\u91cd\u7f6e\u7528\u6237\u5bc6\u7801\uff0c"
                    + "\u8be5\u63a5\u53e3\u7528\u4e8e\u91cd\u7f6e\u6307\u5b9a\u7528\u6237\u7684\u5bc6\u7801\uff0c"
                    + "\u4e0d\u9700\u8981\u77e5\u9053\u6307\u5b9a\u7528\u6237\u7684\u5bc6\u7801\u3002\n\u6743\u9650\uff1a\u7528\u6237\u7ba1\u7406",
            produces = "application/json")
    @ApiImplicitParams({@ApiImplicitParam(name = "operation_auth",
            value = "\u64cd\u4f5c\u8ba4\u8bc1\u5bc6\u7801\uff0cAPI\u8c03\u7528\u53ef\u4ee5\u4e0d\u6307\u5b9a",
            dataType = "String", paramType = "header", required = true)})
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}/password/reset", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void resetUserPassword(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "密码重置请求", required = true) @RequestBody APIUserPwdResetRequest request);

    /**
     * 修改用户密码
     */
    @ApiOperation(value = "修改用户密码", httpMethod = "PUT",
            notes = "修改用户密码，该接口用于修改集群中指定人机用户的密码，需要原来的密码。"
                    + "\n权限：无条件允许访问",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}/password", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyUserPassword(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "密码修改请求", required = true) @RequestBody APIUserPwdModifyRequest request);

    /**
     * 删除用户
     */
    @ApiOperation(value = "删除用户", httpMethod = "DELETE", notes = "删除用户，该接口可用于删除指定用户，也可以批量删除用户。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removeUsers(@ApiParam(value = "用户名列表", required = true) @RequestBody APIUserNames userNames);

    /**
     * 删除AD用户
     */
    @ApiOperation(value = "删除AD用户", httpMethod = "DELETE", notes = "删除用户，该接口可用于删除AD指定用户。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/adusers", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removeAdUsers(@ApiParam(value = "AD用户", required = true) @RequestBody APIUserNames userNames);

    /**
     * 查询用户列表
     */
    @ApiOperation(value = "查询用户列表", httpMethod = "GET",
            notes = "查询用户列表，该接口用于查询指定集群的用户列表，一般会给出用户名、用户类型、描述和创建时间等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // These query parameters exist only as Swagger implicit parameters: getUsers takes no
            // arguments, so Spring binds none of them, and an implementation must read them from
            // the current request itself. The listed defaults are documentation, not values set
            // here. Offset is a zero-based start and limit is a count, so offset 20 with limit 10
            // asks for positions 20 through 29, the third page of ten. The allowableValues lists
            // for "order" and "user_source" only shape the generated docs and UI; nothing in this
            // signature rejects other strings, so any validation has to happen in the
            // implementation.
            @ApiImplicitParam(name = "filter", value = "根据用户名、描述、创建时间进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "user_source", value = "用户来源", dataType = "String", paramType = "query", allowableValues = "mrs_manager_user,iam_synchronize_user")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUsers.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUsers getUsers();

    /**
     * 查询AD域用户列表
     */
    @ApiOperation(value = "查询AD域用户列表", httpMethod = "GET",
            notes = "查询AD域同步过来的用户列表，该接口用于查询指定集群的用户列表，一般会给出用户名、用户类型、描述和创建时间等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // getAdUsers takes the same filter, sort and paging parameters as getUsers, with two
            // differences. It adds "ad_user_status" to filter by the user's status, and it drops
            // "user_source", because the path already limits the result to AD users. The method
            // has no arguments here either, so the implementation must read every value from the
            // request. If it treats each supplied parameter as a further condition, a call with
            // ad_user_status and filter narrows the set by both before offset and limit cut the
            // page. The pagination defaults of 0 and 10 are what the docs state.
            @ApiImplicitParam(name = "ad_user_status", value = "根据用户状态过滤用户", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "filter", value = "根据用户名、描述、创建时间进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUsers.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/adusers", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUsers getAdUsers();

    /**
     * 查询指定用户
     */
    @ApiOperation(value = "查询指定用户", httpMethod = "GET",
            notes = "查询指定用户，该接口用于查询集群中指定的用户，可修改指定用户用户名、所属用户组、主组、配置的角色和描述等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUser.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @JsonIgnoreProperties("password")
    @ResponseBody
    APIUser getUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName);

    /**
     * 查询AD指定用户
     */
    @ApiOperation(value = "查询AD指定用户", httpMethod = "GET",
            notes = "查询AD指定用户，该接口用于查询集群中指定的用户，可修改指定用户用户名、所属用户组、主组、配置的角色和描述等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUser.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/adusers/{user_name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @JsonIgnoreProperties("password")
    @ResponseBody
    APIUser getAdUser(@ApiParam(value = "AD用户名", required = true) @PathVariable("user_name") String userName);

    /**
     * 锁定用户
     */
    @ApiOperation(value = "锁定用户", httpMethod = "POST", notes = "锁定用户，该接口用于锁定集群中指定用户。"
            + "如果未锁定的用户被锁定，该用户将不能用于登录系统或提交工作。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}/lock", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void lockUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName);

    /**
     * 解锁用户
     */
    @ApiOperation(value = "解锁用户", httpMethod = "POST", notes = "解锁用户，该接口用于解锁集群中已锁定的指定用户。"
            + "如果该用户被锁定，解锁该用户可能会导致恶意用户使用该用户登录并破解用户密码。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}/unlock", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void unlockUser(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName);

    /**
     * 导出指定用户凭据
     */
    @ApiOperation(value = "导出指定用户凭据", httpMethod = "POST",
            notes = "导出指定用户凭据，该接口用于导出指定用户的用于认证的keytab文件。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/{user_name}/export_keytab", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse getUserKeytab(@ApiParam(value = "用户名", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "集群ID", required = false) @RequestBody(required = false) APIClusterId clusterId);

    /**
     * 批量导出用户凭据
     */
    @ApiOperation(value = "批量导出用户凭据", httpMethod = "POST",
            notes = "批量导出用户凭据，该接口用于批量导出用于认证的keytab文件。\n权限：用户管理", produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "permission/users/operations/batch_export_keytab", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse getUsersKeytab(@ApiParam(value = "用户名列表", required = true) @RequestBody APIUserNames userNames);

    /**
     * 下载用户凭据
     */
    @ApiOperation(value = "下载用户凭据", httpMethod = "GET",
            notes = "下载用户凭据，该接口用于下载指定用户的用于认证的keytab文件。\n权限：用户查看，用户管理")
    @ApiImplicitParams({@ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String",
            paramType = "query", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/keytab/download", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void downloadUserKeytab();

    /**
     * 导出用户列表
     */
    @ApiOperation(value = "导出用户列表", httpMethod = "POST", notes = "导出用户列表，该接口用于导出当前集群的所有用户，不支持导出指定用户。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // exportUsers is the first half of a two-step export. This POST takes "filter" and a
            // required "format" of txt or csv, both read from the request rather than the
            // signature, and returns an APIExportResponse. A client then fetches the generated
            // file through downloadUsers at "/permission/users/download", passing the file's name
            // in "file_name". The notes say only the whole user list can be exported, so the
            // filter is the only way to narrow it. Because the format is marked required only in
            // Swagger, a missing or unknown value has to be rejected by the implementation.
            @ApiImplicitParam(name = "filter", value = "根据用户名、描述、创建时间进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "format", value = "导出格式", dataType = "String", paramType = "query",
                    allowableValues = "txt,csv", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/operations/export", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse exportUsers();

    /**
     * 下载用户列表
     */
    @ApiOperation(value = "下载用户列表", httpMethod = "GET", notes = "下载用户列表，该接口用于下载当前集群的所有用户，不支持下载指定用户。\n权限：用户查看，用户管理")
    @ApiImplicitParams({@ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String",
            paramType = "query", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/users/download", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void downloadUsers();

    /**
     * 下载用户组列表
     */
    @ApiOperation(value = "下载用户组列表", httpMethod = "GET",
            notes = "下载用户组列表，该接口用于下载当前集群的所有用户组，不支持下载指定用户组。\n权限：用户查看，用户管理")
    @ApiImplicitParams({@ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String",
            paramType = "query", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups/download", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void downloadUserGroups();

    /**
     * 下载用户角色列表
     */
    @ApiOperation(value = "下载用户角色列表", httpMethod = "GET",
            notes = "下载用户角色列表，该接口用于下载当前集群的所有角色，不支持下载指定角色。\n权限：用户查看，用户管理")
    @ApiImplicitParams({@ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String",
            paramType = "query", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles/download", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void downloadUserRoles();

    /**
     * 获取用户密码策略
     */
    @ApiOperation(value = "获取用户密码策略", httpMethod = "GET",
            notes = "获取用户密码策略，包含最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期、重复使用规则、密码失效提前提醒天数、"
                    + "认证失败次数重置时间间隔等信息。\n权限：无条件允许访问",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserPwdPolicy.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policy_user", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserPwdPolicy getUserPwdPolicyforAuthUser();

    /**
     * 获取用户密码策略
     */
    @ApiOperation(value = "获取用户密码策略", httpMethod = "GET",
            notes = "获取用户密码策略，包含最小密码长度、字符类型数目。\n权限：无条件允许访问",
            produces = "application/json")
    @ApiImplicitParams({
            // This GET shares its path, "/permission/config/pwd_policy", with modifyUserPwdPolicy,
            // but the two use different models. The GET returns the narrower
            // APIUserPwdPolicyUnAuth, which the notes describe as only minimum length and number
            // of character types, and it is open to callers without permissions. The PUT takes the
            // full APIUserPwdPolicy and requires user management. The single implicit query
            // parameter is named "user_name", while its documented meaning is a fuzzy filter on
            // the policy name. Like the others, it is not bound to any method argument.
            @ApiImplicitParam(name = "user_name", value = "根据密码策略名进行过滤（模糊查询）", dataType = "String", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserPwdPolicyUnAuth.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policy", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserPwdPolicyUnAuth getUserPwdPolicy();

    /**
     * 修改用户密码策略
     */
    @ApiOperation(value = "修改用户密码策略", httpMethod = "PUT",
            notes = "修改用户密码策略，可修改项包含最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期，"
                    + "重复使用规则、密码失效提前提醒天数、认证失败次数重置时间间隔等信息。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policy", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyUserPwdPolicy(@ApiParam(value = "密码策略", required = true) @RequestBody APIUserPwdPolicy policy);

    /**
     * 修改指定密码策略
     */
    @ApiOperation(value = "修改指定密码策略", httpMethod = "PUT",
            notes = "修改用户密码策略，可修改项包含最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期，"
                    + "重复使用规则、密码失效提前提醒天数、认证失败次数重置时间间隔等信息。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policys/{policy_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyPwdPolicyByPolicyName(@ApiParam(value = "密码策略", required = true) @RequestBody APIUserPwdPolicy policy,
            @ApiParam(value = "密码策略名", required = true) @PathVariable("policy_name") String policyName);

    /**
     * 新增密码策略
     */
    @ApiOperation(value = "新增密码策略", httpMethod = "POST",
            notes = "新增密码策略，可新增项包含密码策略名、最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期，"
                    + "重复使用规则、密码失效提前提醒天数、认证失败次数重置时间间隔等信息。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policys", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addPwdPolicy(@ApiParam(value = "密码策略", required = true) @RequestBody APIUserPwdPolicy policy);

    /**
     * 删除密码策略
     */
    @ApiOperation(value = "删除密码策略", httpMethod = "DELETE",
            notes = "删除密码策略，该接口用于删除密码策略。可以删除指定密码策略\n"
                    + "权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policys/{policy_name}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removePwdPolicy(@ApiParam(value = "密码策略名", required = true) @PathVariable("policy_name") String policyName);

    /**
     * 获取指定密码策略
     */
    @ApiOperation(value = "获取指定密码策略", httpMethod = "GET",
            notes = "获取指定密码策略包含密码策略名、最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期"
                    + "，重复使用规则、密码失效提前提醒天数、认证失败次数重置时间间隔等信息。\n权限：用户查看,用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserPwdPolicy.class),
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policys/{policy_name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    APIUserPwdPolicy getPwdPolicy(
            @ApiParam(value = "密码策略名", required = true) @PathVariable("policy_name") String policyName);

    /**
     * 查询密码策略列表
     */
    @ApiOperation(value = "查询密码策略列表", httpMethod = "GET",
            notes = "查询密码策略列表，包含密码策略名、最小密码长度、字符类型数目、密码连续错误次数、用户锁定时间、密码有效期，"
                    + "重复使用规则、密码失效提前提醒天数、认证失败次数重置时间间隔等信息。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // getAllPwdPolicy supports a fuzzy "filter" on the policy name and offset/limit
            // paging, but it has no "order_by" or "order" parameters, unlike the user, role and
            // group lists. The result order therefore depends entirely on the implementation. The
            // parameters are again read from the request rather than the signature. For example,
            // filter set to a prefix, offset 0 and limit 10 asks for at most the first ten
            // matching policies. Single policies are read, changed or deleted through
            // "/permission/config/pwd_policys/{policy_name}", which takes the name as a path
            // variable.
            @ApiImplicitParam(name = "filter", value = "根据密码策略名进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserPwdPolicies.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/config/pwd_policys", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserPwdPolicies getAllPwdPolicy();

    /**
     * 创建角色
     */
    @ApiOperation(value = "创建角色", httpMethod = "POST",
            notes = "创建角色，该接口用于创建角色，在创建角色时可以指定资源权限，也可不指定资源权限。"
                    + "\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 403, message = "Forbidden", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addRole(@ApiParam(value = "角色信息", required = true) @RequestBody APIUserRole role);

    /**
     * 删除角色
     */
    @ApiOperation(value = "删除角色", httpMethod = "DELETE",
            notes = "删除角色，该接口用于删除角色。可以删除指定角色，也可以批量删除角色。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removeUserRole(@ApiParam(value = "角色名列表", required = true) @RequestBody APIUserRoleNames roleNames);

    /**
     * 修改角色
     */
    @ApiOperation(value = "修改角色", httpMethod = "PUT",
            notes = "修改角色，该接口用于修改角色，可修改角色的资源权限和描述。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles/{role_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyUserRole(@ApiParam(value = "角色名", required = true) @PathVariable("role_name") String roleName,
            @ApiParam(value = "角色信息", required = true) @RequestBody APIUserRole role);

    /**
     * 查询指定角色
     */
    @ApiOperation(value = "查询指定角色", httpMethod = "GET",
            notes = "查询指定角色，该接口用于查询指定角色，一般包含角色名称，角色对应的资源权限及描述。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserRole.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles/{role_name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserRole getUserRole(@ApiParam(value = "角色名", required = true) @PathVariable("role_name") String roleName);

    /**
     * 查询角色列表
     */
    @ApiOperation(value = "查询角色列表", httpMethod = "GET",
            notes = "查询角色列表，该接口用于查询指定集群下的角色列表，一般会给出角色名、描述及创建时间等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // getUserRoles accepts fuzzy "filter", sort and paging parameters plus
            // "source_filter", whose documented meaning is filtering by user group name and
            // description. All of them are read from the request, since the method has no
            // arguments. The "order" allowable values of ASC and DESC are documentation only.
            // Unlike the user list, this one documents a 404 response. With offset 10 and limit 10
            // a caller gets the second page of ten roles. Single roles are fetched and changed
            // through "/permission/user_roles/{role_name}", while deletion takes a list of names
            // in the body of a DELETE on the collection path.
            @ApiImplicitParam(name = "filter", value = "根据角色名、描述进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "source_filter", value = "根据用户组名、描述进行过滤（模糊查询）", dataType = "String",
                    paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserRoles.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserRoles getUserRoles();

    /**
     * 查询支持权限设置的服务列表
     */
    @ApiOperation(value = "查询支持权限设置的服务列表", httpMethod = "GET",
            notes = "查询支持权限设置的服务列表，包含服务名称和服务描述。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // The cluster ID is bound as a Java int, so a path segment that is not a valid integer
            // cannot be converted, and Spring rejects the request before this method runs. The
            // optional "user_role_name" query parameter is only documented here and must be read
            // from the request. The services returned here provide the service names that
            // getAuthViews, getAuthResources, getDependPermission and addExtraPermission take as
            // their "service_name" path segment. The combination of cluster and service then
            // selects which permission views apply.
            @ApiImplicitParam(name = "user_role_name", value = "用户角色名", dataType = "String", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthServices.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/clusters/{cluster_id}/services", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthServices getAuthSupportedServices(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId);

    /**
     * 查询指定服务下的所有权限视图
     */
    @ApiOperation(value = "查询指定服务下的所有权限视图", httpMethod = "GET",
            notes = "查询指定服务下的所有权限视图，一般包含视图名称、视图描述、视图类型、权限列表等信息。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // getAuthViews is overloaded: this version lists the views of one service in a
            // cluster, while the version with no arguments lists the Manager's own views under
            // "/permission/oms/views". Spring tells the two apart by their mapping annotations,
            // not by the Java name, so both can keep the same name. Each view name returned here
            // becomes the "view_name" segment used by getAuthResources to list resources under
            // that view. The documented "user_role_name" query parameter is not in the signature,
            // so the implementation must read it from the request if it uses it.
            @ApiImplicitParam(name = "user_role_name", value = "用户角色名", dataType = "String", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthViews.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/clusters/{cluster_id}/services/{service_name}/views",
            method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthViews getAuthViews(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName);

    /**
     * 查询Manager的所有权限视图
     */
    @ApiOperation(value = "查询Manager的所有权限视图", httpMethod = "GET",
            notes = "查询Manager的所有权限视图，一般包含视图名称、视图描述、视图类型、权限列表等信息。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // This no-argument overload serves the Manager side ("oms") instead of a cluster
            // service, so it has no cluster or service path variables to convert. Its view names
            // feed the single-argument getAuthResources at
            // "/permission/oms/views/{view_name}/resources". The optional "user_role_name" query
            // parameter is documented but not bound. Because the response models match, a client
            // can handle Manager views and service views the same way, with only the URL prefix
            // changing between "/permission/oms" and
            // "/permission/clusters/{cluster_id}/services/{service_name}".
            @ApiImplicitParam(name = "user_role_name", value = "用户角色名", dataType = "String", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthViews.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/oms/views", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthViews getAuthViews();

    /**
     * 查询指定服务资源权限依赖的权限
     */
    @ApiOperation(value = "查询指定服务资源权限依赖的权限", httpMethod = "POST",
            notes = "获取指定服务资源权限依赖的权限，用于查询指定服务的对应的资源及权限信息。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthViews.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/clusters/{cluster_id}/services/{service_name}/dependpermission",
            method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthDependPermission getDependPermission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "资源权限", required = true) @RequestBody APIAuthResourceModel resourceModel);

    /**
     * 查询指定权限视图下的资源
     */
    @ApiOperation(value = "查询指定权限视图下的资源", httpMethod = "GET",
            notes = "查询指定权限视图下的资源，一般包含资源名称、资源类型以及对相应的权限。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
        // These query parameters drive resource browsing and are read from the request, not from
        // the three path variables. When "path" is not set, the documented behaviour is to return
        // only the direct children of the view. A client walks a tree by passing a child's path in
        // the next call, one level at a time. "resource_name" and "resource_type" pick out a
        // resource, "user_role_name" and "user_role_type" give the role whose permissions are
        // shown, "filter" matches names fuzzily, and offset/limit page the result, with documented
        // defaults of 0 and 10.
        @ApiImplicitParam(name = "path", value = "资源路径，如果不设置资源路径则获取当前视图下的直接下级资源", dataType = "String",
            paramType = "query"),
            @ApiImplicitParam(name = "resource_name", value = "资源名称", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "resource_type", value = "资源类型", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_role_name", value = "用户角色名", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_role_type", value = "用户角色类型", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "filter", value = "资源名称过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthResources.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/clusters/{cluster_id}/services/{service_name}/views/{view_name}/resources",
            method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthResources getAuthResources(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "视图名称", required = true) @PathVariable("view_name") String viewName);

    /**
     * 查询Manager指定权限视图下的资源
     */
    @ApiOperation(value = "查询Manager指定权限视图下的资源", httpMethod = "GET",
            notes = "查询Manager指定权限视图下的资源，一般包含资源名称、资源类型以及对相应的权限。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
        // This overload browses resources under a Manager view and accepts the same query
        // parameters as the service version: path, resource name and type, role name and type,
        // fuzzy filter, and paging. Only "view_name" is bound, as a path variable. Everything else
        // must be read from the request. Leaving out "path" asks for the view's direct children,
        // and repeating the call with a child's path descends one level. For example, offset 0 and
        // limit 10 returns at most the first ten entries at that level.
        @ApiImplicitParam(name = "path", value = "资源路径，如果不设置资源路径则获取当前视图下的直接下级资源", dataType = "String",
            paramType = "query"),
            @ApiImplicitParam(name = "resource_name", value = "资源名称", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "resource_type", value = "资源类型", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_role_name", value = "用户角色名", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_role_type", value = "用户角色类型", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "filter", value = "资源名称过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAuthResources.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/oms/views/{view_name}/resources", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAuthResources getAuthResources(@ApiParam(value = "视图名称", required = true) @PathVariable("view_name") String viewName);

    /**
     * 导出角色列表
     */
    @ApiOperation(value = "导出角色列表", httpMethod = "POST",
            notes = "导出角色列表，该接口用于导出当前集群的所有角色，不支持导出指定角色。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // exportUserRoles is the role counterpart of exportUsers. The POST takes "filter" and
            // a required "format" of txt or csv from the request and returns an APIExportResponse.
            // The file is then fetched through downloadUserRoles at
            // "/permission/user_roles/download" with its name in "file_name". The filter's
            // documented meaning refers to user group name and description, even though the export
            // covers roles. The notes state that single roles cannot be exported, so filtering is
            // the only way to narrow the output.
            @ApiImplicitParam(name = "filter", value = "根据用户组名、描述进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "format", value = "导出格式", dataType = "String", paramType = "query",
                    allowableValues = "txt,csv", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_roles/operations/export", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse exportUserRoles();

    /**
     * 创建用户组
     */
    @ApiOperation(value = "创建用户组", httpMethod = "POST",
            notes = "创建用户组，该接口用于创建用户组，必须填写用户组名称，可以添加已存在的角色和用户也可不添加。"
                    + "\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addUserGroup(@ApiParam(value = "用户组信息", required = true) @RequestBody APIUserGroup group);

    /**
     * 删除用户组
     */
    @ApiOperation(value = "删除用户组", httpMethod = "DELETE",
            notes = "删除用户组，该接口用于删除用户组。可以删除指定用用户组，也可以批量删除用户组。\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removeUserGroup(
            @ApiParam(value = "用户组名列表", required = true) @RequestBody APIUserGroupNames groupNames);

    /**
     * 修改用户组
     */
    @ApiOperation(value = "修改用户组", httpMethod = "PUT",
            notes = "修改用户组，该接口用于修改指定用户组，可以为该用户组添加或删除角色和用户，修改该用户组描述。"
                    + "\n权限：用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups/{group_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyUserGroup(@ApiParam(value = "用户组名称", required = true) @PathVariable("group_name") String groupName,
            @ApiParam(value = "用户组信息", required = true) @RequestBody APIUserGroup group);

    /**
     * 查询用户组
     */
    @ApiOperation(value = "查询用户组", httpMethod = "GET",
            notes = "查询用户组，该接口用于查询指定的用户组，包含用户组名称，对应的角色和用户等。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserGroup.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups/{group_name}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserGroup getUserGroup(
            @ApiParam(value = "用户组名称", required = true) @PathVariable("group_name") String groupName);

    /**
     * 查询用户组列表
     */
    @ApiOperation(value = "查询用户组列表", httpMethod = "GET",
            notes = "查询用户组列表，该接口用于查询指定集群的用户组列表，会给出组名，描述以及该组的用户数。"
                    + "\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // getUserGroups offers the widest set of list filters here. "filter" matches fuzzily,
            // "source_filter" narrows by owning cluster and "service_filter" by owning service,
            // while "group_source" takes mrs_manager_group or iam_synchronize_group as documented
            // values. These sit alongside sorting and offset/limit paging, all read from the
            // request because the method has no arguments. The allowable values appear only in the
            // Swagger docs, so the implementation decides how it treats any other string. The
            // notes say each returned group carries its name, description and member count.
            @ApiImplicitParam(name = "filter", value = "根据角色名、创建时间、描述进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "source_filter", value = "根据归属集群进行过滤", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "service_filter", value = "根据归属服务进行过滤", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "group_source", value = "用户组来源", dataType = "String", paramType = "query",
                    allowableValues = "mrs_manager_group,iam_synchronize_group")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIUserGroups.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIUserGroups getUserGroups();

    /**
     * 导出用户组列表
     */
    @ApiOperation(value = "导出用户组列表", httpMethod = "POST",
            notes = "导出用户组列表，该接口用于导出当前集群的所有用户组，不支持导出指定用户组。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiImplicitParams({
            // exportUserGroups starts the group export. The POST reads "filter" and the required
            // "format" (txt or csv) from the request and returns an APIExportResponse. Unlike the
            // user and role exports, its Swagger 200 response names APIExportResponse explicitly.
            // The file is then retrieved with downloadUserGroups at
            // "/permission/user_groups/download", passing its name in "file_name". As with the
            // other exports, the notes say only the full list is supported, so the filter is the
            // only way to restrict it.
            @ApiImplicitParam(name = "filter", value = "根据角色名、描述进行过滤（模糊查询）", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "format", value = "导出格式", dataType = "String", paramType = "query",
                    allowableValues = "txt,csv", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user_groups/operations/export", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse exportUserGroups();

    /**
     * 判断当前用户是否为首次登陆
     */
    @ApiOperation(value = "判断当前用户是否为首次登陆", httpMethod = "GET",
            notes = "判断当前用户是否为首次登陆。\n权限：无条件允许访问",
            produces = "application/json")
    @ApiImplicitParams({@ApiImplicitParam(name = "user_name", value = "用户名称", dataType = "String",
            paramType = "query", required = true)})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIIsFirstLoginResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/user/is_first_login", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIIsFirstLoginResponse isFirstLogin();

    /**
     * 设置用户的额外权限
     */
    @ApiOperation(value = "设置用户的额外权限", httpMethod = "POST",
            notes = "为用户设置额外权限，包括创建数据库表CREATDB的权限等。\n权限：用户查看，用户管理",
            produces = "application/json")
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/clusters/{cluster_id}/services/{service_name}/users/{user_name}/extra_permission",
            method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void addExtraPermission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "用户名称", required = true) @PathVariable("user_name") String userName,
            @ApiParam(value = "请求命令", required = true) @RequestBody ExtraPermissionRequest request);

    /**
     * 修改域和互信配置.
     * 
     * @param cle
     *            cle
     */
    @ApiOperation(value = "修改域和互信配置", httpMethod = "PUT",
            notes = "修改域和互信配置。该接口用于修改域和互信配置，支持修改域名,Kerberos互信配置时对端域的配置。修改配置后会引起配置过期，需要重启才能生效。\n权限：用户管理")
    @RequestMapping(value = "/permission/mutual_trust/config", method = RequestMethod.PUT,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyMutualTrustConfig(
            @ApiParam(value = "集群配置", required = true) @RequestBody APIMutualTrustConfig cle);

    /**
     * 查询域和互信配置.
     * 
     * @return APIMutualTrustConfig
     */
    @ApiOperation(value = "查询域和互信配置", httpMethod = "GET",
            notes = "查询域和互信配置。该接口用于查询域和互信配置，支持查询域名,Kerberos互信配置时对端域的配置。\n权限：用户查看，用户管理")
    @RequestMapping(value = "/permission/mutual_trust/config", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIMutualTrustConfig getMutualTrustConfig();

    /**
     * 修改对接第三方AD配置.
     * 
     * @param cle
     *            cle
     */
    @ApiOperation(value = "修改对接第三方AD配置", httpMethod = "PUT",
            notes = "修改对接第三方AD配置。该接口用于对接第三方AD配置。修改配置后会引起配置过期，需要重启才能生效。\n权限：用户管理")
    @RequestMapping(value = "/permission/ad_integration/config", method = RequestMethod.PUT,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyAdIntegrationConfig(
            @ApiParam(value = "集群配置", required = true) @RequestBody ApiAdIntegrationConfig cle);

    /**
     * 查询第三方AD配置.
     * 
     * @return ApiAdIntegrationConfig
     */
    @ApiOperation(value = "查询第三方AD配置", httpMethod = "GET",
            notes = "查询第三方AD配置。该接口用于查询第三方AD配置，支持查询域名,Kerberos互信配置时对端域的配置。\n权限：用户查看，用户管理")
    @RequestMapping(value = "/permission/ad_integration/config", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    ApiAdIntegrationConfig getAdIntegrationConfig();

    @ApiOperation(value = "上传ad证书文件", httpMethod = "POST",
            notes = "上传文件。使用该接口以http方式上传文件，。文件上传后，会返回文件名称。" + "\n权限：用户管理")
    @ApiResponses({
            // The only documented success is 200 with an APIUploadFileResponse body, matching the
            // JSON produces value on the mapping. Errors are documented as 400 for bad arguments
            // and 500 for server failures, each with an APIErrorResponse body. No 404 is listed,
            // because no path variable names an existing resource. These annotations only describe
            // the responses; the actual status codes come from the implementation and the
            // application's exception handling.
            @ApiResponse(code = 200, message = "OK", response = APIUploadFileResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/ad_integration/upload_cert", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APIUploadFileResponse uploadFile(
            @ApiParam(value = "证书文件", required = true) @RequestParam("file") MultipartFile file);
    
    @ApiOperation(value = "查询第三方AD对接模式", httpMethod = "GET",
            notes = "AD对接方式，未对接、部分对接、全部对接。\n权限：用户查看，用户管理")
    @ApiResponses({
            // The documented success body is ApiAdModel, with 400 and 500 responses carrying
            // APIErrorResponse. Both getMutualTrustConfig and getAdIntegrationConfig list
            // APIAsyncResponse as their Swagger 200 model even though they return other types.
            // This method's list, by contrast, names the same type the method returns. A client
            // generated from these annotations would therefore get a correct typed result only
            // here.
            @ApiResponse(code = 200, message = "OK", response = ApiAdModel.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/permission/ad_integration/model", method = RequestMethod.GET)
    @ResponseBody
    ApiAdModel getAdIntegrationModel();
}
