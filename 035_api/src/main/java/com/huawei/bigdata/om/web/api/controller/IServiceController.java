/*
 * Declares the REST endpoints, under the base path /api/v2, for listing, inspecting and operating
 * on the services of one cluster. Each abstract method pairs a Spring request mapping with Swagger
 * documentation, and an implementing controller supplies the behavior. Read endpoints answer 200
 * with a model. Command endpoints answer 202 with an APIAsyncResponse, so their status means the
 * request was accepted, not that the work is done. Some endpoints must be called in sequence:
 * export or prepare a file and then download it, upload a file and then save its name and md5 as
 * the config value, and import a file and then save the result through the configuration save
 * endpoint.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.cluster.APIDependencyService;
import com.huawei.bigdata.om.web.api.model.cluster.APIExtraCommandRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandModifyRelationRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandRestartRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandStopRequest;
import com.huawei.bigdata.om.web.api.model.command.APIQueryCommandRequest;
import com.huawei.bigdata.om.web.api.model.command.APIQueryCommandResult;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMppLogicCommandRequest;
import com.huawei.bigdata.om.web.api.model.role.APINameServiceSummary;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesInfos;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesManagement;
import com.huawei.bigdata.om.web.api.model.role.APIRoleNonuniformConfig;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIModifyService;
import com.huawei.bigdata.om.web.api.model.service.APIRangerPluginRequst;
import com.huawei.bigdata.om.web.api.model.service.APIRelatedService;
import com.huawei.bigdata.om.web.api.model.service.APIService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigurations;
import com.huawei.bigdata.om.web.api.model.service.APIServiceDBPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceExpiredConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServices;
import com.huawei.bigdata.om.web.api.model.service.APISummary;
import com.huawei.bigdata.om.web.api.model.service.SubDirInfo;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpStatus;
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
 * The class-level mapping adds /api/v2 in front of every method path and sets JSON as the default
 * produced type. A method mapping that declares its own produces replaces that default, as the
 * config file download does with application/octet-stream. Example: getService with cluster 1 and
 * service Svc1 resolves to GET /api/v2/clusters/1/services/Svc1. The service_name path segment is
 * the internal service name, not the display name.
 */
@RestController
@RequestMapping(value = "/api/v2", produces = "application/json")
@Api(value = "服务", tags = "服务", description = "该组接口用于查询和操作指定集群中的服务。"
        + "包括服务状态查询，服务的安装卸载，以及服务的启动停止等操作。")
public interface IServiceController extends IDefaultController {

    /**
     * 查询指定集群中所有服务信息
     *
     * @param clusterId 集群id
     */
    @ApiOperation(value = "查询所有服务(轻量)",
            httpMethod = "GET",
            notes = "查询所有服务：该接口查询指定集群中的服务列表。只会给出每个服务的内部名称、组件名称、"
                    + "显示名称以及其组件列表名称。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The List container tells Swagger that the body is a JSON array of APILightService,
            // which matches the List return type. Every error code shares the APIErrorResponse
            // model. The codes listed here are documentation only; the status actually sent on
            // failure depends on the implementing code.
            @ApiResponse(code = 200, message = "OK", response = APILightService.class,
                    responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @ApiImplicitParams({
            // The filter, sort and paging parameters exist only as documentation. The signature
            // binds only cluster_id, so these values do not reach the implementation as method
            // arguments. allowMultiple lets a parameter repeat, as in component=A&component=B. By
            // the documented defaults, offset=20&limit=10 asks for the ten records that follow the
            // first twenty, and leaving both out means offset 0 and limit 10.
            @ApiImplicitParam(name = "component",
                    value = "组件名称(精准匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "service_name",
                    value = "按服务内部名称进行过滤(模糊匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "display_name",
                    value = "按服务显示名称进行过滤(模糊匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "running_status",
                    value = "按运行状态过滤", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_status",
                    value = "按配置状态过滤", dataType = "String", paramType = "query",
                    allowableValues = "UNKNOWN, CONFIGURING, FAILED, EXPIRED, SYNCHRONIZED"),
            @ApiImplicitParam(name = "order_by",
                    value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order",
                    value = "排序方式", dataType = "String", paramType = "query",
                    allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset",
                    value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit",
                    value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "no_page",
                    value = "服务列表是否分页，分页为false", dataType = "Boolean", paramType = "query")
    })
    @RequestMapping(value = "/clusters/{cluster_id}/service_list",
            method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    List<APILightService> getLightServices(@ApiParam(value = "集群Id",
            required = true) @PathVariable(value = "cluster_id") int clusterId);

    /**
     * 根据组件安装Service操作，此操作支持一次传递多个组件
     *
     * @param clusterId 集群Id
     */
    @ApiOperation(value = "安装服务",
            httpMethod = "POST",
            notes = "安装服务：该接口用于向指定集群添加服务，支持一次添加多个服务。"
                    + "该接口同时支持“仅添加服务”和“添加主机和服务”,"
                    + "如果仅添加服务，不添加主机，则“osUserName”和“osPassword”可以不填写。\n"
                    + "权限：集群管理",
            produces = "application/json")
    @ApiResponses({
            // The request body covers two cases: adding services only, and adding hosts together
            // with services. The OS user name and password may be left empty when no hosts are
            // added. The response is 202 with an APIAsyncResponse, so a caller must not treat the
            // return as proof that installation has finished.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services", method = RequestMethod.POST)
    @ResponseBody
    APIAsyncResponse installService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务安装请求", required = true)
            @RequestBody APIServiceHostCreateRequest request);

    /**
     * 查询指定集群中所有服务
     *
     * @param clusterId 集群id
     */
    @ApiOperation(value = "查询所有服务",
            httpMethod = "GET",
            notes = "查询所有服务：该接口查询指定集群中的服务列表。会给出每个服务的运行状态，配置状态，角色情况，依赖关系等。\n"
                    + "权限：登录成功即可访问")
    @ApiResponses({
            // The path is the same as installService; Spring picks between the two by HTTP method,
            // GET here and POST there. This endpoint returns the APIServices wrapper with running
            // status, config status, roles and dependencies. getLightServices returns a bare list
            // that carries only the names and the component list.
            @ApiResponse(code = 200, message = "OK", response = APIServices.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            // The parameter set is the same as the light listing's, so a change to one usually
            // belongs in both. config_status accepts only the five documented states, and order
            // accepts ASC or DESC.
            @ApiImplicitParam(name = "component",
                    value = "组件名称(精准匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "service_name",
                    value = "按服务内部名称进行过滤(模糊匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "display_name",
                    value = "按服务显示名称进行过滤(模糊匹配)", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "running_status",
                    value = "按运行状态过滤", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_status",
                    value = "按配置状态过滤", dataType = "String", paramType = "query",
                    allowableValues = "UNKNOWN, CONFIGURING, FAILED, EXPIRED, SYNCHRONIZED"),
            @ApiImplicitParam(name = "order_by",
                    value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order",
                    value = "排序方式", dataType = "String", paramType = "query",
                    allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset",
                    value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit",
                    value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "no_page",
                    value = "服务列表是否分页，分页为false", dataType = "Boolean", paramType = "query")
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services",
            method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APIServices getServices(@ApiParam(value = "集群Id",
            required = true) @PathVariable(value = "cluster_id") int clusterId);

    /**
     * 查询指定集群的指定服务的详细信息
     *
     * @param clusterId 集群Id
     */
    @ApiOperation(value = "查询指定服务",
            httpMethod = "GET",
            notes = "查询指定服务：该接口查询指定集群中的指定服务，会给出服务的运行状态，配置状态，"
                    + "角色情况，依赖关系等。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // GET, PUT and DELETE share this path and are told apart only by HTTP method: this one
            // reads a service, updateServiceDisplayName renames it and uninstallService removes
            // it. Changing the path string here without changing it in the other two splits them.
            @ApiResponse(code = 200, message = "OK", response = APIService.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    APIService getService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * 查询指定服务的概要信息
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     */
    @ApiOperation(value = "查询指定服务的概要信息",
            httpMethod = "GET",
            notes = "查询指定服务的概要信息。"
                    + "该接口查询指定服务的概要信息，概要信息是一组通过key-value格式描述的属性对，"
                    + "不同的服务可能有不同的概要信息。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The summary is a set of key-value pairs, and the keys depend on the service. Clients
            // must not expect the same keys for every service name.
            @ApiResponse(code = 200, message = "OK", response = APISummary.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/summary",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APISummary getServiceSummary(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * Returns the NameServices of the named service, each with its linked NameNode list and
     * JournalNode list. The mapping accepts any service name; nothing in the path limits it to one
     * kind of service.
     */
    @ApiOperation(value = "查询服务的NameService的信息",
            httpMethod = "GET",
            notes = "查询服务的NameService的信息。该接口查询NameService的信息，"
                    + "每个NameService的信息包含与其关联的NameNode列表和JournalNode列表。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The 200 body is the APINameServicesInfos wrapper, not a bare list. The sibling
            // summary endpoint below returns a plain List instead, so the two differ in shape.
            @ApiResponse(code = 200, message = "OK", response = APINameServicesInfos.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/nameservices",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APINameServicesInfos getNameServiceList(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * Gives one key-value summary per NameService, in the same style as the service-level summary
     * endpoint but grouped by NameService.
     */
    @ApiOperation(value = "查询服务的NameService的概要信息",
            httpMethod = "GET",
            notes = "查询服务的NameService的概要信息。该接口查询NameService的概要信息，"
                    + "每个NameService的概要信息是一组通过key-value格式描述的属性对。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The List container matches the List<APINameServiceSummary> return type, so the body
            // is a JSON array with one entry per NameService.
            @ApiResponse(code = 200, message = "OK", response = APINameServiceSummary.class,
                    responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/nameservice_summary",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APINameServiceSummary> getNameServiceSummary(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * 查询服务的告警统计信息
     */
    @ApiOperation(value = "获取服务的告警统计信息",
            httpMethod = "GET",
            notes = "获取服务的告警统计信息：该接口用于获取服务的告警统计，即按级别统计指定服务上未恢复告警的数量。\n"
                    + "权限：登录成功即可访问",
            produces = "application/json")
    @ApiResponses({
            // Counts the alarms not yet cleared on the service, grouped by severity level. Its
            // mapping declares no produces of its own, so it takes JSON from the class-level
            // default.
            @ApiResponse(code = 200, message = "OK", response = APIAlarmStatInfos.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/alarm_stat", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAlarmStatInfos getServiceAlarmStatistics(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * Returns both lower services, which this service depends on, and upper services, which depend
     * on it. The same data also appears in the full service listing and in the single-service
     * query; this endpoint adds the flags for choosing direction and depth.
     */
    @ApiOperation(value = "查询指定服务的依赖服务",
            httpMethod = "GET",
            notes = "查询指定服务的依赖服务。该接口可用于查询指定服务的依赖服务，包括上层服务和下层服务。"
                    + "事实上，在查询所有服务或查询指定服务时，返回的内容中也包括该信息。\n"
                    + "权限：集群查看，集群管理")
    @ApiImplicitParams({
            // When include_under_service is absent it counts as true. The two indirect flags
            // default to false, which gives only direct dependencies. By the documented meaning,
            // if service A depends on B and B depends on C, a query for A with
            // include_indirect_under=true lists C as well as B.
            @ApiImplicitParam(name = "include_under_service",
                    value = "是否需要查询当前服务的下层服务。 未指定该查询参数时, 默认为true，返回下层服务。",
                    dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "include_upper_service",
                    value = "是否需要查询当前服务的上层服务", dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "include_indirect_under",
                    value = "查询下层服务时，是否查询间接服务。默认false，只返回直接依赖服务", dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "include_indirect_upper",
                    value = "查询上层服务时，是否查询间接服务。默认false，只返回直接依赖服务。", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses({
            // The mapping declares consumes as well as produces, so the request's Content-Type
            // takes part in matching even on this GET.
            @ApiResponse(code = 200, message = "OK",
                    response = APIDependencyService.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/depends", method = RequestMethod.GET,
            produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIDependencyService> getDependencyServices(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * Lists related (associated) services rather than dependencies. It offers only the upper and
     * lower flags; unlike the depends endpoint it has no indirect option.
     */
    @ApiOperation(value = "查询指定服务的关联服务",
            httpMethod = "GET",
            notes = "查询指定服务的关联服务。该接口可用于查询指定服务的关联服务。\n"
                    + "权限：集群查看，集群管理")
    @ApiImplicitParams({
            // As on the depends endpoint, an absent include_under_service counts as true, so lower
            // services come back unless the caller turns them off.
            @ApiImplicitParam(name = "include_under_service",
                    value = "是否需要查询当前服务的下层服务。未指定该查询参数时, 默认为true，返回下层服务。",
                    dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "include_upper_service",
                    value = "是否需要查询当前服务的上层服务", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses({
            // The body is a JSON array of APIRelatedService, matching the List return type.
            @ApiResponse(code = 200, message = "OK",
                    response = APIRelatedService.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/associates", method = RequestMethod.GET,
            produces = "application/json", consumes = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIRelatedService> getRelatedServices(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * 根据serviceName启动指定服务
     */
    @ApiOperation(value = "启动服务",
            httpMethod = "POST",
            notes = "启动服务：该接口用于启动指定的服务。启动服务时，"
                    + "如果存在未启动的底层服务，将会一并启动。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Starting a service also starts any lower services it needs that are not running. A
            // single call can therefore start more than the named service.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/start",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse startService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * 根据serviceName停止指定服务
     */
    @ApiOperation(value = "停止服务",
            httpMethod = "POST",
            notes = "停止服务：该接口用于停止指定的服务。停止服务时，"
                    + "可以通过参数指定是否停止上层服务，如果不停止，则上层服务会出现故障。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // The APICommandStopRequest body decides whether upper services are stopped too; if
            // they are not, they become faulty. The operation_auth header carries an operation
            // password. It is documented here but is not a method parameter, so it is read outside
            // this signature.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/stop",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse stopService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "停止命令", required = true) @RequestBody APICommandStopRequest request);

    /**
     * 根据serviceName重启指定服务
     */
    @ApiOperation(value = "重启服务",
            httpMethod = "POST",
            notes = "重启服务：该接口用于重启指定的服务。重启服务时，如果存在未启动的底层服务，将会一并启动。"
                    + "同时，可以通过参数指定是否重启上层服务，如果不重启，则上层服务会出现故障告警。\n"
                    + "权限：集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // Restart starts any lower services that are not running. The body decides whether
            // upper services restart as well; if they do not, they raise fault alarms. Like stop,
            // it documents the operation_auth header.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/restart",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse restartService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "重启命令", required = true) @RequestBody APICommandRestartRequest request);

    /**
     * Rolling restart limits service interruption, but only some services support it. A caller
     * should first read the service through getService or getServices and check the field that
     * says whether rolling restart is supported before calling this with an
     * APIRollingRestartRequest.
     */
    @ApiOperation(value = "滚动重启服务",
            httpMethod = "POST",
            notes = "滚动重启服务：该接口用于滚动重启指定的服务，并指定重启参数。"
                    + "滚动重启可以最大程度地减少业务中断，但并不是所有的服务都支持滚动重启。"
                    + "查询服务信息时，可以通过“是否支持滚动重启”字段查看该服务是否支持滚动重启。\n"
                    + "权限：集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // A 202 means the rolling restart was accepted; it can run long, so its progress has
            // to be followed through the returned APIAsyncResponse, not through this call.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/rolling_restart",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse rollingRestartService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "滚动重启请求", required = true) @RequestBody APIRollingRestartRequest request);

    /**
     * 同步配置信息接口
     */
    @ApiOperation(value = "同步服务配置",
            httpMethod = "POST",
            notes = "同步服务配置：该接口用于同步指定服务的配置，即将配置下发到每个实例的配置文件目录中。"
                    + "一般而言，在保存配置时，会自动进行配置同步，但如果同步配置时个别主机故障，导致配置未下发，在故障解决后可以采用该接口手工进行一次同步。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Pushes the service's configuration into each instance's configuration file
            // directory. Saving configuration normally syncs it automatically; this endpoint
            // retries by hand once a host that was down during the save is back. It takes no body,
            // so it always syncs the whole service.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/synchronize_config",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse synchronizeServiceConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName);

    /**
     * 修改服务数据库密码
     */
    @ApiOperation(value = "重置服务数据库密码",
            httpMethod = "POST",
            notes = "重置服务数据库密码。该接口用于重置DBservice的数据库密码，"
                    + "包括DBservice自己的管理员密码，以及其它服务在DBservice上建立的用户的密码。"
                    + "如果是后一种情形，参数中的service_name需填写为相应服务。"
                    + "使用接口“查询服务数据库用户信息”可以查询到这些用户。\n"
                    + "权限：集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // Resets either the DBservice administrator password or the password of a user that
            // another service created on DBservice. In the second case service_name must name that
            // other service. getServiceDBUser lists the users that can be reset this way.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/modify_dbpwd",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse modifyServiceDBPassword(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "修改服务数据库密码请求",
                    required = true) @RequestBody APIServiceDBPwdModifyRequest request);

    /**
     * 启用和关闭Ranger鉴权
     */
    @ApiOperation(value = "启用或关闭Ranger鉴权",
            httpMethod = "POST",
            notes = "启用或关闭Ranger鉴权。该接口用于启用或关闭该服务的Ranger鉴权插件。\n"
                    + "权限：集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // Turns the Ranger authorization plugin on or off for the named service. The
            // APIRangerPluginRequst body, type name as it stands, carries the choice, and the path
            // segment switch_to_ranger is used for both directions.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/switch_to_ranger",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse operateRangerPlugin(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "对接Ranger命令", required = true) @RequestBody APIRangerPluginRequst request);

    /**
     * Runs a command specific to one service, beyond the common start and stop commands. The valid
     * commands appear in the extra command list field returned when the service is queried, so
     * read that first to build a valid APIExtraCommandRequest.
     */
    @ApiOperation(value = "执行扩展命令",
            httpMethod = "POST",
            notes = "执行扩展命令。该接口用于执行服务上的扩展命令。"
                    + "除了启动停止等通用命令外，部分服务上还存在专有的命令，"
                    + "例如HDFS的“倒换NameNode”，在查询服务时，返回的“扩展命令列表”字段中描述了这些命令。\n"
                    + "权限：集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // Like the other command endpoints, this returns 202 and an APIAsyncResponse handle
            // instead of the command's output.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/extra",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse executeExtraCommand(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "自定义命令", required = true) @RequestBody APIExtraCommandRequest request);

    /**
     * Redistributes a physical cluster, mapped to the path segment start_balance although the
     * method is named redistributionPhysicCluster. Its body type is APIMppPhysicClusterExtend. It
     * documents no operation_auth header and declares no produces, so it takes the class-level
     * JSON default.
     */
    @ApiOperation(value = "物理集群重分布",
            httpMethod = "POST",
            notes = "物理集群重分布",
            produces = "application/json")
    @ApiResponses({
            // Acceptance with 202 means the redistribution is queued or running, not finished.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/start_balance",
            method = RequestMethod.POST)
    @ResponseBody
    APIAsyncResponse redistributionPhysicCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "物理集群扩容", required = true) @RequestBody APIMppPhysicClusterExtend request);

    /**
     * 修改服务关联关系
     */
    @ApiOperation(value = "修改服务关联关系",
            httpMethod = "POST",
            notes = "修改服务的关联关系，每次只能修改一个关联关系。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Each call changes only one relation, so changing several relations takes several
            // sequential calls, each returning its own async handle.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/modify_relation",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse modifyServiceRelation(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "要修改的关联关系", required = true) @RequestBody APICommandModifyRelationRequest request);

    /**
     * 修改JN节点对应的NameService的关联关系
     */
    @ApiOperation(value = "修改NameService的JournalNode关联",
            httpMethod = "POST",
            notes = "修改NameService的JournalNode关联。该接口修改NameService包含的JournalNode,修改其所属的NameService。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Moves JournalNode instances from one NameService to another, under the path segment
            // modify_nameservice. The APINameServicesManagement body is documented as the set of
            // JournalNode instance IDs to reassign.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/modify_nameservice",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncResponse manageNameService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "JN实例ID集合", required = true) @RequestBody APINameServicesManagement request);

    /**
     * Deletes a logical cluster and then deletes the database instances on its nodes. delete_lc,
     * restart_lc, shrink_lc and shrink_eg all take the same APIMppLogicCommandRequest body, so
     * only the path suffix chooses the operation. In these four, operation_auth is documented
     * without the required flag that the other command endpoints set.
     */
    @ApiOperation(value = "逻辑集群删除",
            httpMethod = "POST",
            notes = "逻辑集群删除，删除逻辑集群信息后将节点中的MPPDB或GaussDB300实例删除。")
    @ApiResponses({
            // A 202 here covers both steps, removing the cluster information and deleting the
            // instances, as one asynchronous operation.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header")})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/delete_lc", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse deleteLogicCluster(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "逻辑集群", required = true) @RequestBody APIMppLogicCommandRequest request);

    /**
     * Restarts the DN instances on the hosts of a single logical cluster, leaving hosts outside
     * that logical cluster alone.
     */
    @ApiOperation(value = "逻辑集群重启",
            httpMethod = "POST",
            notes = "逻辑集群重启，重启操作是针对逻辑集群中的主机，对单个逻辑集群中主机的DN实例进行重启。")
    @ApiResponses({
            // The restart is asynchronous; the APIAsyncResponse is the only handle a caller gets
            // for following it.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header")})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/restart_lc", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse restartLogicCluster(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "逻辑集群", required = true) @RequestBody APIMppLogicCommandRequest request);

    /**
     * Shrinking runs in a fixed order: data on the nodes being removed is first redistributed to
     * the remaining nodes, then the logical cluster information is cleared from them, and only
     * then are their database instances deleted. Deleting first would lose the data still held on
     * those nodes.
     */
    @ApiOperation(value = "逻辑集群缩容",
            httpMethod = "POST",
            notes = "将逻辑集群缩容节点中的数据重分布至剩余节点中，清除缩容节点中逻辑集群信息后将节点中的MPPDB或GaussDB300实例删除。")
    @ApiResponses({
            // The 202 response returns as soon as the shrink is accepted, before the
            // redistribution, which can be lengthy, completes.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header")})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/shrink_lc", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse shrinkLogicCluster(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "逻辑集群", required = true) @RequestBody APIMppLogicCommandRequest request);

    /**
     * 缩减弹性集群
     */
    @ApiOperation(value = "弹性集群缩容",
            httpMethod = "POST",
            notes = "将弹性集群需要缩容的节点中的弹性集群信息清除后将节点中的MPPDB或GaussDB300实例删除。")
    @ApiResponses({
            // Unlike shrink_lc, the documented flow for elastic groups has no data redistribution
            // step: it clears the elastic group information on the chosen nodes and then deletes
            // their instances. The body parameter is still labeled as a logical cluster and uses
            // APIMppLogicCommandRequest.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header")})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/commands/shrink_eg", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    APIAsyncResponse shrinkElasticGroup(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "逻辑集群", required = true) @RequestBody APIMppLogicCommandRequest request);

    /**
     * 卸载服务
     *
     * @param clusterId   集群ID
     * @param serviceName 服务内部名
     */
    @ApiOperation(value = "删除服务",
            httpMethod = "DELETE",
            notes = "删除服务：该接口用于删除指定的服务。如果有其它服务依赖本服务，则不允许删除。\n"
                    + "权限：集群管理",
            produces = "application/json")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定",
                    dataType = "String", paramType = "header", required = true)})
    @ApiResponses({
            // Deletion is refused while any other service depends on this one. A caller can check
            // for such services first through the depends endpoint with include_upper_service set.
            // DELETE shares its path with the GET and PUT service endpoints.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}", method = RequestMethod.DELETE)
    @ResponseBody
    APIAsyncResponse uninstallService(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * 根据服务内部名称查询服务的配置（服务、角色级别的配置）
     *
     * @param clusterId   集群id
     * @param serviceName 服务内部名称
     */
    @ApiOperation(value = "查询指定服务的配置",
            httpMethod = "GET",
            notes = "查询指定服务的配置。该接口用于查询指定服务的配置，查询结果包括服务和角色级别的配置，不包括实例组和实例级别的配置。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // Returns service-level and role-level configuration only; instance group and instance
            // values are not included and must be read through the nonuniform config endpoints.
            @ApiResponse(code = 200, message = "OK", response = APIServiceConfigurations.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            // is_install, false by default, marks a query made while instances or nodes are being
            // added. type filters the configuration items returned. Neither is bound in the
            // signature.
            @ApiImplicitParam(name = "is_install",
                    value = "是否在添加实例或添加节点过程中，默认为false", dataType = "Boolean", paramType = "query"),
            @ApiImplicitParam(name = "type",
                    value = "根据type过滤配置项", dataType = "String", paramType = "query")
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/configs",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    APIServiceConfigurations getServicesConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * 查询服务级别配置项的差异化配置值
     *
     * @param clusterId   集群Id
     * @param serviceName 服务名称
     */
    @ApiOperation(value = "查询服务级别配置项的差异化配置值",
            httpMethod = "GET",
            notes = "查询服务级别配置项的差异化配置值。该接口查询指定配置项的差异化配置值。"
                    + "差异化配置即配置值不同于直接上级对象的值，在修改配置值时，不会覆盖下层对象的差异化值，使用该接口查看差异化值。"
                    + "在服务上查询，可以获得角色/实例组/实例上的差异化值。\n"
                    + "权限：集群查看，集群管理")
    @ApiImplicitParams({
            // config_name and config_file pick the configuration item whose differing values are
            // wanted. Neither is marked required in the documentation.
            @ApiImplicitParam(name = "config_name",
                    value = "配置项名称", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_file",
                    value = "配置文件名称", dataType = "String", paramType = "query")
    })
    @ApiResponses({
            // A value counts as nonuniform when it differs from the value on the object directly
            // above it. Saving a new value higher up does not overwrite these differing values
            // below. Queried on a service, the result covers roles, instance groups and instances.
            @ApiResponse(code = 200, message = "OK",
                    response = APIRoleNonuniformConfig.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/nonuniform_configs",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    List<APIRoleNonuniformConfig> getNonUniformConfigValues(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * This overload shares its Java name with the service-level query and differs by the extra
     * roleName parameter and the path under roles/{role_name}. Queried on a role, it returns
     * differing values on that role's instance groups and instances.
     */
    @ApiOperation(value = "查询角色级别配置项的差异化配置值",
            httpMethod = "GET",
            notes = "查询指定配置项的差异化配置值。该接口查询指定配置项的差异化配置值。"
                    + "差异化配置即配置值不同于直接上级对象的值，在修改配置值时，不会覆盖下层对象的差异化值，使用该接口查看差异化值。"
                    + "在角色上查询，可以获得实例组和实例上的差异化值。\n"
                    + "权限：集群查看，集群管理")
    @ApiImplicitParams({
            // The parameters match the service-level query, so a client can use the same
            // config_name and config_file pair at either level.
            @ApiImplicitParam(name = "config_name",
                    value = "配置项名称", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_file",
                    value = "配置文件名称", dataType = "String", paramType = "query")
    })
    @ApiResponses({
            // The element type is APIInstanceGroupNonuniformConfig, not the role-level model used
            // by the service-level overload, because results here are grouped one level lower.
            @ApiResponse(code = 200, message = "OK",
                    response = APIInstanceGroupNonuniformConfig.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/nonuniform_configs",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    List<APIInstanceGroupNonuniformConfig> getNonUniformConfigValues(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "角色名称", required = true) @PathVariable(value = "role_name") String roleName);

    /**
     * 导出选中的服务配置
     */
    @ApiOperation(value = "导出指定服务配置",
            httpMethod = "POST",
            notes = "导出指定服务配置。该接口用于将指定服务的配置导出成xml文件。导出后使用“下载配置”接口将配置文件下载到本地。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // Export writes the service configuration to an XML file and returns an
            // APIExportResponse; fetching the file is a separate later call to the configuration
            // download endpoint. It is a POST even though it only reads configuration.
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/configs/export", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    APIExportResponse exportServiceConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * 导入选中的服务配置
     */
    @ApiOperation(value = "导入指定服务配置",
            httpMethod = "POST",
            notes = "导入指定服务配置。该接口用于将配置xml文件导入，注意，导入并不能替代配置保存，"
                    + "导入过程只是将xml解析为json格式，并进行一些校验。取得导入结果后，仍需要使用配置保存接口保存配置。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Import only parses the uploaded XML, from the multipart part named file, into JSON
            // and checks it. Nothing is applied until the caller passes the returned result to the
            // configuration save endpoint.
            @ApiResponse(code = 200, message = "OK", response = APIConfigurationImportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/configs/import", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIConfigurationImportResponse importServiceConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "服务配置文件", required = true) @RequestParam("file") MultipartFile file);

    /**
     * 上传配置文件
     */
    @ApiOperation(value = "上传配置文件（针对fileUpload类型的配置项）,"
            + "用于给已安装服务上传配置文件",
            httpMethod = "POST", notes = "上传配置文件（针对fileUpload类型的配置项）。对于文件型配置项，"
            + "其配置就是一个文件，使用该接口以http方式上传文件。文件上传后，会返回名称和md5，"
            + "将这个信息作为配置值并保存配置，这个配置方可生效。\n"
            + "权限：集群管理")
    @ApiResponses({
            // Uploads the file for a file-type config item on a service that is already installed.
            // The response gives the stored file name and md5, which become the item's value only
            // after the configuration is saved with them. config_file and config_name are
            // required, and role_name, group_name and instance_id are optional and say which
            // object the item belongs to.
            @ApiResponse(code = 200, message = "OK", response = APIUploadConfigFileInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({@ApiImplicitParam(name = "role_name", value = "角色名称", dataType = "String",
            paramType = "query"), @ApiImplicitParam(name = "group_name", value = "实例组名称",
            dataType = "String", paramType = "query"), @ApiImplicitParam(name = "instance_id",
            value = "实例id", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "config_file",
                    value = "配置项所属配置文件名称", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_name", value = "配置项名称",
                    required = true, dataType = "String", paramType = "query")})
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/config_file/upload",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIUploadConfigFileInfo uploadConfigFile(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "实例配置文件", required = true) @RequestParam("file") MultipartFile file);

    /**
     * 上传配置文件
     */
    @ApiOperation(value = "上传配置文件（针对fileUpload类型的配置项）"
            + ",用于在集群创建和添加服务过程中上传配置文件",
            httpMethod = "POST", notes = "上传配置文件（针对fileUpload类型的配置项）。"
            + "对于文件型配置项，"
            + "其配置就是一个文件，使用该接口以http方式上传文件。文件上传后，"
            + "会返回名称和md5，将这个信息作为配置值并保存配置，这个配置方可生效。\n"
            + "权限：集群管理")
    @ApiResponses({
            // This variant is for cluster creation or service installation, before the target
            // service exists. Its path therefore has no cluster_id or service_name, and everything
            // that locates the item comes from query parameters. Only the file part is bound in
            // the signature.
            @ApiResponse(code = 200, message = "OK", response = APIUploadConfigFileInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ref_cluster_id", value = "集群id，安装服务过程中传递该值",
                    dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "component_id", value = "组件id",
                    required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "role_name", value = "角色名称",
                    dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_file",
                    value = "配置项所属配置文件名称", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_name", value = "配置项名称",
                    required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "security_mode", value = "集群模式，安全模式或非安全模式",
                    dataType = "String", allowableValues = "Sec,NoSec", paramType = "query")})
    @RequestMapping(value = "/clusters/tmp/config_file/upload",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIUploadConfigFileInfo uploadTmpConfigFile(
            @ApiParam(value = "实例配置文件", required = true) @RequestParam("file") MultipartFile file);

    /**
     * 准备配置文件
     */
    @ApiOperation(value = "准备待下载的配置文件（针对fileUpload类型的配置项）"
            + "，该操作仅在服务已安装时才有效。",
            httpMethod = "POST",
            notes = "准备待下载的配置文件（针对fileUpload类型的配置项）。"
                    + "对于文件型配置项，其配置就是一个文件，使用“准备待下载的配置文件（"
                    + "针对fileUpload类型的配置项）”和“下载配置文件"
                    + "（针对fileUpload类型的配置项）”两个接口下载文件。"
                    + "先使用前者准备文件，再使用后者通过http方式下载到本地。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // Prepare is the first half of a two-call download for a file-type config item and
            // works only for an installed service. Because the SubDirInfo body is optional, a
            // request with no body gets null for subDirInfo, which the implementation has to
            // handle.
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIExportResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({@ApiImplicitParam(name = "role_name", value = "角色名称", dataType = "String",
            paramType = "query"), @ApiImplicitParam(name = "group_name", value = "实例组名称",
            dataType = "String", paramType = "query"), @ApiImplicitParam(name = "instance_id",
            value = "实例id", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "config_file",
                    value = "配置项所属配置文件名称", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "config_name", value = "配置项名称",
                    required = true, dataType = "String", paramType = "query")})
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/config_file/prepare", method = RequestMethod.POST,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIExportResponse prepareConfigFile(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "文件子目录", required = false) @RequestBody(required = false) SubDirInfo subDirInfo);

    /**
     * 下载配置文件
     *
     * @param clusterId  集群Id
     * @param serviceName 服务名称
     */
    @ApiOperation(value = "下载配置文件（针对fileUpload类型的配置项）",
            httpMethod = "GET", notes = "下载配置文件（针对fileUpload类型的配置项）。"
            + "对于文件型配置项，其配置就是一个文件，使用“准备待下载的配置文件（针对fileUpload类型的配置项）”"
            + "和“下载配置文件（针对fileUpload类型的配置项）”两个接口下载文件。"
            + "先使用前者准备文件，再使用后者通过http方式下载到本地。\n"
            + "权限：集群管理")
    @ApiImplicitParams({
            // file_name is required and names the file to send. The prepare call has to run first,
            // or no prepared file exists to download.
            @ApiImplicitParam(name = "file_name", value = "配置文件名称", required = true,
                    dataType = "String", paramType = "query")
    })
    @ApiResponses({
            // The method returns void and has status 204, and its produces of
            // application/octet-stream replaces the class-level JSON default. None of the file
            // content passes through a return value.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/config_file/download", method = RequestMethod.GET,
            produces = "application/octet-stream")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadConfigFile(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * Runs a read-only custom query command on the named service, of the kinds listed in the
     * notes: disaster recovery details for certain database services and the mount table of an
     * HDFS service. The APIQueryCommandRequest body selects which query to run.
     */
    @ApiOperation(value = "执行自定义查询命令",
            httpMethod = "POST",
            notes = "执行自定义查询命令。现阶段支持：MPPDB或GaussDB300容灾的基本信息查询，HDFS下的mountTable挂载表查询。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The result comes back in this call as an APIQueryCommandResult, unlike the command
            // endpoints, which return only an APIAsyncResponse handle.
            @ApiResponse(code = 200, message = "OK", response = APIQueryCommandResult.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/query",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIQueryCommandResult executeQuery(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "自定义命令", required = true) @RequestBody APIQueryCommandRequest request);

    /**
     * 修改服务名称.
     *
     * @param clusterId   集群ID
     * @param serviceName 服务名称
     * @param modifyInfo  修改内容
     */
    @ApiOperation(value = "修改服务名称",
            httpMethod = "PUT",
            notes = "修改服务名称，只支持修改服务显示名称。\n"
                    + "权限：集群管理")
    @ApiResponses({
            // PUT on the service path changes only the display name. The internal name in the path
            // stays the key, so later calls keep using the same service_name. The return is void
            // with 204, so the caller gets no updated service back.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}", method = RequestMethod.PUT,
            produces = "application/json")
    @ResponseBody
    void updateServiceDisplayName(@ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务内部名称", required = true) @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "服务信息", required = true) @RequestBody APIModifyService modifyInfo);

    /**
     * Lists the DBservice user names: the DBservice administrator and the users that other
     * services created on it. These are the names that the modify_dbpwd endpoint can reset.
     */
    @ApiOperation(value = "查询服务数据库用户名列表",
            httpMethod = "GET",
            notes = "查询服务数据库用户信息。该接口用于查询DBservice的数据库密码，"
                    + "包括DBservice自己的管理员密码，以及其它服务在DBservice上建立的用户的密码。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            // The 200 body is a JSON array of plain strings, matching List<String>, with no richer
            // user model.
            @ApiResponse(code = 200, message = "OK", response = String.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/db_user",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    List<String> getServiceDBUser(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);

    /**
     * Lists the configuration items of the service that are expired, the same state offered as
     * EXPIRED by the config_status filter in the service listings.
     */
    @ApiOperation(value = "查询指定服务的过期配置",
            httpMethod = "GET",
            notes = "查询指定服务的过期配置。该接口用于查询指定服务的过期配置置。\n"
                    + "权限：集群查看，集群管理")
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK", response = APIServiceConfigurations.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/outofsync_configs",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    APIServiceExpiredConfigs getServicesExpiredConfigs(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name")
                    String serviceName);
}
