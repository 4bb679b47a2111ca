/*
 * Declares the Spring MVC contract for the OMS (Manager) REST API under /api/v2. It has read
 * endpoints for OMS info, alarm statistics, services, component configs, database password change
 * info, system parameters and a heartbeat. It also has write endpoints that restart OMS, link to
 * HCS, change acs, okerberos and oldap settings, change the OMS database password, upload and
 * distribute files, and modify system parameters. A controller implementing this interface
 * inherits the request mappings, success status codes and Swagger documentation declared here, so
 * routing is decided by these annotations rather than by the implementation. Writes marked
 * Accepted return 202 with an APIAsyncResponse instead of a final result, while restartOMS and
 * modifyConfig return 204 with no body.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.cluster.APIHeartBeatInfo;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIAcsConfig;
import com.huawei.bigdata.om.web.api.model.oms.APILinkHcsRequest;
import com.huawei.bigdata.om.web.api.model.oms.APILinkHcsResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSConfigResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPasswordInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDeployTargets;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSService;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSSystemConfigRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOkerberosConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIOldapConfig;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The class-level RequestMapping adds the /api/v2 prefix to every method path. Its produces value
 * of application/json also applies to methods whose own RequestMapping sets none, such as
 * getOMSAlarmStatistics and modifyConfig, which name a media type only inside their Swagger
 * annotation.
 */
@Api(value = "系统", tags = "系统", description = "该组接口用于管理OMS（Manager），包括OMS各服务状态查询，以及部分服务的配置修改。")
@RequestMapping(value = "/api/v2", produces = { "application/json" })
@RestController
public interface IOMSController extends IDefaultController {
    // GET /api/v2/oms answers 200 with the APIOMSInfo serialized as JSON; the notes say it carries
    // version, HA mode and active/standby state. Failures are documented as 500 with an
    // APIErrorResponse body.
    @ApiOperation(value = "查询OMS基本信息", httpMethod = "GET", notes = "查询OMS基本信息。该接口用于查询OMS基本信息，包括版本号、HA模式、主备机状态等。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOMSInfo.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/oms", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseBody
    APIOMSInfo getOMSInfo();

    // The notes describe the result as counts of uncleared OMS alarms grouped by severity level.
    // The produces value here is Swagger metadata only, so response negotiation uses the
    // class-level application/json.
    @ApiOperation(value = "查询OMS的告警统计信息", httpMethod = "GET", notes = "查询OMS的告警统计信息。该接口用于查询OMS的告警统计信息，即按级别统计OMS上所有未恢复告警的数量。\n权限：系统管理", produces = "application/json")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIAlarmStatInfos.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/alarm_stat", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAlarmStatInfos getOMSAlarmStatistics();

    // Returns void with 204 No Content, so nothing is written to the body on success. Per the
    // notes, every OMS service restarts and Manager functions are interrupted, so the 204 only
    // acknowledges the call.
    @ApiOperation(value = "重启oms", httpMethod = "POST", notes = "重启oms。该接口用于重启OMS所有服务，请慎重使用该接口，重启OMS会导致manager功能中断。\n权限：系统管理")
    @ApiImplicitParams({ @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true), })
    @ApiResponses(value = { @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "oms/operations/restart", method = RequestMethod.POST, produces = {"application/json"})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void restartOMS();

    // One endpoint serves three actions chosen by the request body: link, unlink and query. Link
    // and unlink run asynchronously, so 202 with an APILinkHcsResponse is returned and a later
    // QUERY call reports the outcome. The notes require an unlink after a failed link before
    // linking again.
    @ApiOperation(value = "对接HCS", httpMethod = "POST", notes = "对接HCS。支持纳管、取消纳管、查询当前纳管状态三种操作。其中，纳管和取消纳管都是异步请求，是否执行成功需要使用QUERY参数进行查询。纳管失败后，需要取消纳管后，才能再次纳管。\n权限：系统管理")
    @ApiImplicitParams({ @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true) })
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "oms/operations/link_hcs", method = RequestMethod.POST, produces = { "application/json" })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APILinkHcsResponse linkHCS(@ApiParam(value = "操作类型", required = true) @RequestBody APILinkHcsRequest request);

    // Returns a JSON array; the Swagger responseContainer "List" matches the List return type, so
    // both document one APIOMSService per OMS service, including its HA state.
    @ApiOperation(value = "查询OMS中所有服务", httpMethod = "GET", notes = "查询OMS中所有服务。该接口用于查询所有OMS服务，包括服务的HA状态。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOMSService.class, responseContainer = "List"),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/oms/services", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseBody
    List<APIOMSService> getOMSServices();

    //    acs服务属性修改，主要指independent开关
    @ApiOperation(value = "修改acs配置", httpMethod = "PUT", notes = "修改acs配置，控制independent开关。\n权限：用户管理")
    @ApiImplicitParams({
            // The operation_auth header exists only in Swagger metadata: no method parameter binds
            // it, so this interface neither reads nor enforces it despite required = true. Unlike
            // the okerberos and oldap endpoints, the documented permission here is user
            // management.
            @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/acs/commands/config", method = RequestMethod.PUT, produces = { "application/json" })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyAcsConfig(@ApiParam(value = "修改acs配置", required = true) @RequestBody APIAcsConfig apiAcsConfig);

    //    查询acs服务配置
    @ApiOperation(value = "查询acs配置", httpMethod = "GET", notes = "查询acs配置，查询independent开关状态。\n权限：用户查看，用户管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIAcsConfig.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/acs/config", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAcsConfig getAcsConfig();

    // The notes require the full parameter set in the body because single attributes can't be
    // changed alone; this interface does no field validation itself. The change is accepted with
    // 202 and an APIAsyncResponse.
    @ApiOperation(value = "修改okerberos配置", httpMethod = "PUT", notes = "修改okerberos配置。该接口用于修改okerberos服务的配置，在修改时，需要在请求中携带完整的参数，不支持单独修改某个属性。\n权限：系统管理")
    @ApiImplicitParams({
            // Same documentation-only operation_auth header as the other write endpoints; nothing
            // in this signature binds or checks it.
            @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/okerberos/commands/config", method = RequestMethod.PUT, produces = { "application/json" })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyOkerberosConfig(@ApiParam(value = "修改okerberos配置", required = true) @RequestBody APIOkerberosConfig apiOkerberosConfig);

    // Returns the same APIOkerberosConfig type that modifyOkerberosConfig accepts, so a caller can
    // read the full configuration, change fields and send the whole object back, as the
    // full-parameter rule on the PUT requires.
    @ApiOperation(value = "查询okerberos配置", httpMethod = "GET", notes = "查询okerberos配置。该接口用于查询okerberos服务的配置。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOkerberosConfig.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/okerberos/config", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIOkerberosConfig getOkerberosConfig();

    // Mirrors the okerberos pair: a PUT under commands/config that needs every field and answers
    // 202, with a 400 documented for invalid arguments.
    @ApiOperation(value = "修改oldap配置", httpMethod = "PUT", notes = "修改oldap配置。该接口用于修改oldap服务的配置，在修改时，需要在请求中携带完整的参数，不支持单独修改某个属性。\n权限：系统管理")
    @ApiImplicitParams({
            // The operation_auth header is declared for documentation only and is not bound as a
            // parameter.
            @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/oldap/commands/config", method = RequestMethod.PUT, produces = { "application/json" })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyOldapConfig(@ApiParam(value = "修改oldap配置", required = true) @RequestBody APIOldapConfig apiOldapConfig);

    // Read counterpart of modifyOldapConfig, returning the APIOldapConfig type that the PUT
    // consumes, so a read result can be edited and sent back whole.
    @ApiOperation(value = "查询oldap配置", httpMethod = "GET", notes = "查询oldap配置。该接口用于查询oldap服务的配置。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOldapConfig.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/oldap/config", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIOldapConfig getOldapConfig();

    // The password change is accepted asynchronously with 202. The notes say it takes effect only
    // after an OMS restart (see restartOMS), and getOmsDbPasswordInfo reports when it changed and
    // whether it succeeded.
    @ApiOperation(value = "修改OMS数据库密码", httpMethod = "POST", notes = "修改OMS数据库密码。该接口用于修改OMS数据库密码，修改完后需重启OMS生效。\n权限：系统管理")
    @ApiImplicitParams({
            // The operation_auth header is documented here but not bound by the method signature.
            @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/services/gaussdb/commands/modify_pwd", method = RequestMethod.POST, produces = {"application/json"})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyOMSDBPwd(
            @ApiParam(value = "OMS数据库密码修改请求", required = true) @RequestBody APIOMSDbPwdModifyRequest request);

    // This is how a caller checks the outcome of modifyOMSDBPwd: the notes say the returned info
    // holds the time of the last change and its result.
    @ApiOperation(value = "查询OMS数据库密码修改信息", httpMethod = "GET", notes = "查询OMS数据库密码修改信息。该接口用于查询OMS数据库密码修改信息，包括修改时间和修改结果。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOMSDbPasswordInfo.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/oms/services/gaussdb/password_info", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseBody
    APIOMSDbPasswordInfo getOmsDbPasswordInfo();

    // The request is multipart. Both RequestParam parameters use Spring's default required = true,
    // so a request missing the file part or subDirName is rejected before the method runs. With no
    // ResponseStatus, success is Spring's default 200 and returns the stored name and md5. The
    // 200M limit in the notes is not enforced by anything here.
    @ApiOperation(value = "上传文件", httpMethod = "POST", notes = "上传文件(200M以内)。使用该接口以http方式上传文件。文件上传后，会返回名称和md5。\n权限：集群管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIUploadConfigFileInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/upload_file", method = RequestMethod.POST, produces = { "application/json" })
    @ResponseBody
    APIUploadConfigFileInfo uploadFile(
        @ApiParam(value = "配置文件", required = true) @RequestParam("file") MultipartFile uploadFile,
        @ApiParam(value = "文件所在子目录", required = true) @RequestParam("subDirName") String subDirName);

    // Distributes files described by APIOMSDeployTargets to all nodes and returns 202 with an
    // APIAsyncResponse, so completion is not known when the call returns.
    @ApiOperation(value = "分发文件", httpMethod = "POST", notes = "分发文件。该接口用于向所有节点分发文件。\n权限：集群管理")
    @ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/deploy_file", method = RequestMethod.POST, produces = { "application/json" })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse deployFile(@ApiParam(value = "待分发的文件信息", required = true) @RequestBody APIOMSDeployTargets targets);

    // GET and POST share /oms/config and are told apart only by HTTP method: this one answers 200
    // with the current system parameters.
    @ApiOperation(value = "查询系统参数", httpMethod = "GET", notes = "查询系统参数。该接口用于查询系统参数。\n权限：系统管理")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIOMSConfigResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/config", method = RequestMethod.GET, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIOMSConfigResponse queryConfig();

    // Uses POST rather than the PUT used by the service config endpoints and returns 204 with no
    // body. Its produces appears only in the Swagger annotation, so the class-level
    // application/json applies.
    @ApiOperation(value = "修改系统参数", httpMethod = "POST", notes = "修改系统参数。该接口用于修改相关系统参数。\n权限：系统管理", produces = "application/json")
    @ApiResponses(value = { @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/oms/config", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void modifyConfig(@ApiParam(value = "参数", required = true) @RequestBody APIOMSSystemConfigRequest config);

    // A GET used as the heartbeat between the management plane and the tenant plane: each call
    // returns cluster status, version, CPU usage, services, node count, node names and node IPs,
    // answering 200 on success.
    @ApiOperation(value = "管控面与租户面心跳,查询集群信息", httpMethod = "GET", notes = "管控面与租户面心跳,查询集群信息。该接口用于查询集群信息，包括，集群状态，版本号，cpu使用量，服务，节点数，节点名称，节点ip。\n权限：系统管理")
    @RequestMapping(value = "/oms/heartbeat", method = RequestMethod.GET, produces = { "application/json" })
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIHeartBeatInfo.class),
      @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
      @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIHeartBeatInfo heartBeat();

}
