/*
 * Declares the REST contract that the web UI uses to manage a login session: logout, post-login
 * checks (with or without OTP), unlocking, re-authentication, password change, private-user
 * settings, status polling and keytab export and download. Spring MVC annotations bind each
 * abstract method to a path and HTTP verb, and Swagger annotations describe the parameters and
 * responses. No behaviour lives here; an implementing controller supplies it. The documented order
 * is that the UI first authenticates through CAS and then calls login_check (or login_with_otp) to
 * get its CSRF token. After that it polls status and may call the other endpoints.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIIndepdtStatus;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.session.APILogoutResponse;
import com.huawei.bigdata.om.web.api.model.session.APISessionInitResult;
import com.huawei.bigdata.om.web.api.model.session.APISessionUser;
import com.huawei.bigdata.om.web.api.model.session.APIUserOTP;
import com.huawei.bigdata.om.web.api.model.session.APIUserPwd;
import com.huawei.bigdata.om.web.api.model.ui.APISysStatusInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping gives every endpoint below the /api/v2/ prefix and a JSON produces
 * setting. downloadUserKeytab is the one method that declares its own produces value, which
 * replaces the JSON one for that endpoint. The description notes that CAS logins turn on CSRF
 * defence and second-factor checks for important operations. Plain API integrations should use
 * HTTP basic authentication instead.
 */
@Api(value = "会话", tags = "会话",
        description = "该组接口对webUI提供会话管理，配合CAS单点登录，完成登录登出、页面解锁、用户二次认证等功能。注意，这一组接口主要针对webUI，如果是restAPI对接集成，应使用HTTP基" +
                "本认证的方式进行登录，而不是CAS方式。使用CAS方式登录，将会对该会话使能CSRF防御、重要操作二次认证等web安全措施。")
@RequestMapping(value = "/api/v2/", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface ISessionController extends IDefaultController {
    /**
     * The Swagger docs list is_timeout_logout and service as query parameters, but the method
     * signature takes none. An implementation must therefore read both from the current request
     * itself. When is_timeout_logout is absent, the docs treat the logout as a manual one, not a
     * timeout.
     */
    @ApiOperation(value = "注销会话", httpMethod = "POST", notes = "注销会话。通过此接口注销会话。\n" + "权限：无条件允许访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "is_timeout_logout", value = "表示是否因页面超时自行退出。取值范围：" + "“true”:超时引起的登录退出"
            + "“false”:人为的登录退出" + "默认为人为的登录退出", required = false, dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "service", value = "登出后会自动转到登录页面，如果再次登录，则会跳转到service指定的地址。",
                    required = false, dataType = "String", paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APILogoutResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/logout", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APILogoutResponse logout();

    /**
     * This method takes no arguments, so the implementation can only work from the
     * already-authenticated session. The only error response listed is 500, so a bad request is
     * not a documented outcome here.
     */
    @ApiOperation(value = "登陆检查", httpMethod = "POST", notes = "登陆检查。完成CAS认证后调用此接口，检查是否需要修改密码，并获得CSRF的token。\n"
            + "权限：登录成功即可访问", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APISessionInitResult.class),
            @ApiResponse(code = 500, message = "Internal server error",
                    response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/login_check", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APISessionInitResult checkLogin();

    @ApiOperation(value = "OTP登陆检查", httpMethod = "POST", notes = "开启双因子认证进行OTP登陆检查。检查是否需要修改密码，并获得CSRF的token。\n"
            + "权限：登录成功即可访问", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APISessionInitResult.class),
            @ApiResponse(code = 500, message = "Internal server error",
                    response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/login_with_otp", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APISessionInitResult loginWithOTP(@ApiParam(value = "双因子认证用户名密码", required = true)
                                             @RequestBody APIUserOTP userOTP);

    @ApiOperation(value = "设置当前用户的independent属性", httpMethod = "POST", notes = "设置当前用户的independent属性：用户配置自己的私有属性，ON表示设置私有属性，OFF表示取消私有属性；" + "用户一旦设置自己的私有属性，" + "将成为私有用户，管理员不能重置其密码。\n" + "权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", required = true,
            dataType = "String", paramType = "header")})
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/indepdt_config", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void setUserIndepdt(@ApiParam(value = "操作类型", required = true) @RequestBody APIIndepdtStatus indepdtStatus);

    /**
     * This shares its path with setUserIndepdt, and Spring tells the two apart only by the GET or
     * POST method. It reports both the overall feature switch and the current user's own private
     * flag, in the same model type that the setter accepts.
     */
    @ApiOperation(value = "查看当前用户的independent属性", httpMethod = "GET", notes = "查看当前用户的independent属性：用户查看自己的私有属性；获取当前independent功能开关状态和用户的私有属性状态。" + "\n权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APIIndepdtStatus.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/indepdt_config", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIIndepdtStatus getUserIndepdt();

    /**
     * The web UI uses the returned permissions to decide which pages to show. For example, it
     * hides tenant management when that permission is missing, so removing fields from this model
     * changes what the UI displays.
     */
    @ApiOperation(value = "获取当前用户信息", httpMethod = "GET", notes = "获取当前用户信息：获取当前登录用户的权限，webUI根据这些权限来显示相应的界面，例如当前用户没有租户管理权限，则不显示租户管理页面。\n"
            + "权限：登录成功即可访问", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APISessionUser.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APISessionUser getCurrentUser();

    /**
     * The docs give 20 minutes of inactivity as the lock trigger. Success is signalled only by the
     * 204 status; a wrong password should come back as one of the listed error statuses.
     */
    @ApiOperation(value = "用户解锁", httpMethod = "POST", notes = "用户解锁：在webUI上，用户20分钟不操作则会被锁定，使用该接口解锁。\n" + "权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/unlock", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void unlockCurrentUser(@ApiParam(value = "当前登录用户的密码", required = true) @RequestBody APIUserPwd userPwd);

    /**
     * This is the only PUT in the interface. The request model carries the original password so
     * the implementation can verify identity before applying the new one.
     */
    @ApiOperation(value = "修改当前用户密码", httpMethod = "PUT", notes = "修改当前用户密码：用于修改当前用户密码，需要提供原始密码以便验证身份。\n" + "权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/password", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void modifyCurrentUserPwd(@ApiParam(value = "修改密码请求", required = true)
                                     @RequestBody APIUserPwdModifyRequest request);

    /**
     * This validates the password and returns no body, but passing it does not replace the
     * password check on the sensitive request. The docs say stop, restart and uninstall requests
     * must still carry the password themselves.
     */
    @ApiOperation(value = "对当前登录用户进行二次认证", httpMethod = "POST", notes = "对当前登录用户进行二次认证：在webUI上，如果进行重要操作（指停止，重启，卸载类对系统有重大影响的操作），需要做二次认证。使用该接口进行认证，并且在操作请求中，仍需携带密码。\n" + "权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/re_authorize", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void validateCurrentUserPwd(@ApiParam(value = "当前登录用户的密码", required = true)
                                       @RequestBody APIUserPwd userPwd);

    /**
     * The web UI polls this endpoint to keep the session alive, so changing its cost or side
     * effects affects every open page. The List return matches the responseContainer declared for
     * Swagger. It also carries system time, alarm counts and event notifications.
     */
    @ApiOperation(value = "查询当前会话状态", httpMethod = "GET", notes = "查询当前会话状态：webUI使用该接口维护会话连接，同时查询系统时间和告警统计，以便实时更新页面显示。另外，该接口还用于向webUI进行一些事件通知。"
            + "\n权限：登录成功即可访问", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK", response = APISysStatusInfo.class,
            responseContainer = "List"), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/session/status", method = RequestMethod.GET)
    @ResponseBody
    public List<APISysStatusInfo> getSystemStatus();

    /**
     * The body is optional (required = false), so clusterId is null when the caller sends none.
     * The implementation must handle that case, presumably by choosing a default cluster.
     */
    @ApiOperation(value = "导出当前用户凭据", httpMethod = "POST", notes = "导出当前用户凭据：用于导出当前用户的keytab文件。\n" + "权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 500, message = "Internal server error",
                    response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/export_keytab", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIExportResponse exportUserKeytab(@ApiParam(value = "集群ID", required = false)
                                              @RequestBody(required = false) APIClusterId clusterId);

    @ApiOperation(value = "下载当前用户凭据", httpMethod = "GET", notes = "下载当前用户凭据：用于下载当前用户的keytab文件。\n" + "权限：登录成功即可访问")
    @ApiImplicitParams({@ApiImplicitParam(name = "file_name", value = "文件名称", required = true, dataType = "String",
            paramType = "query")})
    @ApiResponses({@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/session/user/keytab/download", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadUserKeytab();
}
