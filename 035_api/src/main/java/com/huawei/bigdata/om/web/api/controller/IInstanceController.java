/*
 * Declares the REST endpoints for querying and operating on the instances of one service in one
 * cluster, under the /api/v2 prefix. Every route starts with
 * /clusters/{cluster_id}/services/{service_name}, so each call is scoped by a numeric cluster ID
 * and a service name taken from the path. Queries, config export and config import answer 200 with
 * a model object. State-changing commands (add, delete, start, stop, restart, rolling restart,
 * reinstall, config sync, decommission, recommission, move, warm replace) answer 202 with an async
 * response model. Some calls have an order: a decommissionable instance is decommissioned before
 * removal, and an imported configuration must still be saved through a separate save call.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFile;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFileList;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.instance.APIInstance;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceList;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceMoveCommandRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstances;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesCreateRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesReintallRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.mppdb.APIWarmReplaceRequest;
import com.huawei.bigdata.om.web.api.model.service.APISummary;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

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
 * The /api/v2 prefix and the JSON produces value apply to every method below, and each
 * method-level path is appended to that prefix. Each method also restates JSON in its own produces
 * value. The mappings sit on interface methods, so they serve the controller class that implements
 * this interface, and every return value is written as the response body. The Swagger annotations
 * here and on each method only document the API; routing comes from the Spring annotations.
 */
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
@Api(value = "实例", tags = "实例", description = "该组接口用于查询和操作实例。例如查询实例的状态，启动停止实例、"
		+ "对实例做入服退服，修改实例配置等。对实例进行启停和入服退服，接口支持批量操作。")
public interface IInstanceController extends IDefaultController {

	/**
	 * Lists the instances of one service. The Swagger metadata describes several kinds of query
	 * parameter. Filters cover role, instance group, host name, IP, business IP, AZ, rack, running
	 * status, config status, and CPU, disk and memory bounds. Sorting uses order_by with ASC or
	 * DESC, and paging uses offset, limit and no_page. None of these are parameters of this
	 * method, so Spring binds none of them here. Per that metadata, offset defaults to 0 and limit
	 * to 10, so offset=20&limit=10 asks for records 21 through 30, and no_page=false keeps paging
	 * on.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询实例", notes = "查询实例。该接口用于查询指定服务的实例列表，"
			+ "返回的信息包括实例的运行状态信息，实例所在主机等信息。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIInstances.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ApiImplicitParams(value = { @ApiImplicitParam(name = "role_name", paramType = "query", value = "角色名称", dataType = "String"),
			@ApiImplicitParam(name = "instance_groupName", paramType = "query", value = "实例组名称", dataType = "String"),
			@ApiImplicitParam(paramType = "query", name = "hostname", value = "按主机名进行过滤", dataType = "String"),
			@ApiImplicitParam(paramType = "query", name = "ip", value = "按主机IP进行过滤", dataType = "String"),
			@ApiImplicitParam(paramType = "query", name = "business_ip", value = "按主机业务IP进行过滤", dataType = "String"),
			@ApiImplicitParam(paramType = "query", name = "az", value = "按az名称进行过滤", dataType = "String"),
			@ApiImplicitParam(paramType = "query", name = "rack", value = "按机架进行过滤", dataType = "String"),

			@ApiImplicitParam(paramType = "query", name = "running_status", value = "按运行状态过滤", dataType = "String", allowableValues = "GOOD, BAD, STOPPED, STOP_FAILED, START_FAILED, DECOMMISSIONED, ISOLATED, CONCERNING, STARTING, STOPPING, DECOMMISSIONING, RECOMMISSIONING, UNKNOWN"),
			@ApiImplicitParam(paramType = "query", name = "config_status", value = "按配置状态过滤", dataType = "String", allowableValues = "UNKNOWN,CONFIGURING,FAILED,EXPIRED,SYNCHRONIZED"),
			@ApiImplicitParam(paramType = "query", name = "cpu_core_lower", value = "按CPU核数下线过滤", dataType = "Int", allowMultiple = true),
			@ApiImplicitParam(paramType = "query", name = "cpu_core_upper", value = "按CPU核数上线过滤", dataType = "Int", allowMultiple = true),
			@ApiImplicitParam(paramType = "query", name = "disk_lower", value = "按磁盘容量下线过滤", dataType = "Double", allowMultiple = true),
			@ApiImplicitParam(paramType = "query", name = "disk_upper", value = "按磁盘容量上线过滤", dataType = "Double", allowMultiple = true),
			@ApiImplicitParam(paramType = "query", name = "mem_lower", value = "按内存容量下线过滤", dataType = "Double", allowMultiple = true),
			@ApiImplicitParam(paramType = "query", name = "mem_upper", value = "按内存容量上线过滤", dataType = "Double", allowMultiple = true),

			@ApiImplicitParam(name = "order_by", paramType = "query", value = "按指定字段排序", dataType = "String"),
			@ApiImplicitParam(name = "order", paramType = "query", value = "排序方式", allowableValues = "ASC,DESC", dataType = "String"),

			@ApiImplicitParam(name = "offset", paramType = "query", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int"),
			@ApiImplicitParam(name = "limit", paramType = "query", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int"),
			@ApiImplicitParam(name = "no_page", paramType = "query", value = "实例是否分页，分页为false", dataType = "Boolean")})
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances"},
			method={org.springframework.web.bind.annotation.RequestMethod.GET}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	APIInstances getInstances(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName);

	/**
	 * Returns one instance, chosen by its numeric ID inside the given cluster and service,
	 * including its running status and the host it sits on. Both cluster_id and instance_id must
	 * parse as int; a path segment such as abc cannot bind to these parameters. A 404 is
	 * documented when the cluster, service or instance does not exist. Uses the same path as the
	 * instance list with the instance ID appended, and only GET is mapped on it.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询指定实例", notes = "查询指定实例。该接口用于查询指定的实例，"
			+ "返回的信息包括实例的运行状态信息，实例所在主机等信息。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIInstance.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}"},
			method={org.springframework.web.bind.annotation.RequestMethod.GET}, produces = "application/json")
	@ResponseBody
	APIInstance getInstance(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例Id", required = true) @PathVariable("instance_id") final int instanceId);

	/**
	 * Returns the list of log files for one instance, modelled as APILogSearchSupportRole rather
	 * than a plain list. The path is the single-instance path with /logfiles appended, so all
	 * three path variables must resolve for the request to match. Permission is documented as
	 * cluster view or cluster management, the same as the other read calls.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询指定实例日志文件", notes = "查询指定实例日志文件。该接口用于查询指定的实例，"
			+ "返回的信息是实例的日志文件列表。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APILogSearchSupportRole.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/logfiles"},
			method={org.springframework.web.bind.annotation.RequestMethod.GET}, produces = "application/json")
	@ResponseBody
	APILogSearchSupportRole getInstanceLogfile(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例Id", required = true) @PathVariable("instance_id") final int instanceId);

	/**
	 * Adds instances to the service from the JSON body, which Spring binds into the create
	 * request. Per the notes, an instance cannot be added if its target host is isolated. The 202
	 * status is sent on normal return, so the caller gets an async response model rather than the
	 * created instances, and can check the result later through getInstances. This route shares
	 * its path with getInstances and removeInstances; only the HTTP method tells them apart.
	 */
	@ApiOperation(httpMethod = "POST", value = "添加实例", notes = "添加实例。该接口用于为指定的服务添加实例。注意，如果将要添加的实例所在主机处于隔离状态，则无法添加该实例。\n"
			+ "权限：集群管理", produces = "application/json")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instances"}, method = org.springframework.web.bind.annotation.RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse addInstances(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例创建请求", required = true) @RequestBody final APIInstancesCreateRequest createRequest);

	/**
	 * Deletes the instances named in the JSON body. The list travels in the body of a DELETE on
	 * the same path as the GET and POST routes. Per the notes, an instance that supports
	 * decommissioning cannot be deleted directly and must go through decommission first. An
	 * operation_auth header, an operation authentication password, is documented as required, yet
	 * the notes say API callers may omit it. It is not a method parameter, so Spring binds nothing
	 * for it here.
	 */
	@ApiOperation(httpMethod = "DELETE", value = "删除实例", notes = "删除实例。该接口用于删除指定的实例。注意，对于支持退服操作的实例不能直接删除，需先做退服处理。\n"
			+ "权限：集群管理", produces = "application/json")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instances"}, method = org.springframework.web.bind.annotation.RequestMethod.DELETE)
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse removeInstances(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例删除请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Starts a batch of instances listed in the body. Unlike stop and restart, no operation_auth
	 * header is documented for this command. Like the other instance_commands routes, it answers
	 * 202 when the command is accepted, not when the instances are running.
	 */
	@ApiOperation(httpMethod = "POST", value = "启动实例", notes = "启动实例。该接口用于启动指定的实例。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.ACCEPTED)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/start"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	APIAsyncResponse start(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量启动请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Stops a batch of instances listed in the body. The operation_auth header is documented here,
	 * as it is for remove, restart, rolling restart, reinstall, decommission and warm replace. The
	 * header is not bound as a method parameter. The 202 reply means the stop was accepted; the
	 * instances' running status has to be read back with a query call.
	 */
	@ApiOperation(httpMethod = "POST", value = "停止实例", notes = "停止实例。该接口用于停止指定的实例。\n"
			+ "权限：集群管理")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/stop"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse stop(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量停止请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Restarts all the listed instances as one batch, taking the same plain APIInstanceList body
	 * as start and stop. rollingRestart is the separate route with its own request model. The
	 * operation_auth header is documented for this command, and the reply is 202 with an async
	 * response model.
	 */
	@ApiOperation(httpMethod = "POST", value = "重启实例", notes = "重启实例。该接口用于将指定的实例重启。\n"
			+ "权限：集群管理")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/restart"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse restart(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量重启请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Restarts instances in rolling fashion, which per the notes keeps the impact on running
	 * business as low as possible. Its body is a dedicated rolling-restart request rather than an
	 * APIInstanceList, so which instances are included and how they are paced depend on that
	 * model's fields. The path variable is described as 集群Id here, but it binds to the same
	 * cluster_id int as every other route.
	 */
	@ApiOperation(httpMethod = "POST", value = "滚动重启实例", notes = "滚动重启实例。该接口用于将指定的实例滚动重启，滚动重启可以最大程度减少对业务的影响。\n"
			+ "权限：集群管理")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/rolling_restart"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse rollingRestart(
			@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "滚动重启请求", required = true) @RequestBody final APIInstanceRollingRestartRequest rollingRestartRequest);

	/**
	 * Reinstalls the software of the given instances, mainly to repair them. Per the notes, the
	 * request can say whether the data directories are also cleaned, so a reinstall can remove
	 * instance data as well as software. The operation_auth header is documented for this command,
	 * and the body is a reinstall request model rather than a plain instance list.
	 */
	@ApiOperation(httpMethod = "POST", value = "重装实例", notes = "重装实例。该接口用于将指定实例的软件重新安装，同时可以指定是否清理数据目录。重装实例主要用于软件的修复。\n"
			+ "权限：集群管理")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/reinstall"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse reInstallInstances(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量重装请求", required = true) @RequestBody final APIInstancesReintallRequest reinstallRequest);

	/**
	 * Pushes the stored configuration of the listed instances into each instance's configuration
	 * file directory. Saving configuration normally syncs on its own. This call is for when some
	 * hosts failed during that sync and missed the configuration; once the fault is cleared, one
	 * manual call delivers it. No operation_auth header is documented, and the reply is 202.
	 */
	@ApiOperation(httpMethod = "POST", value = "同步实例配置", notes = "同步实例配置。该接口用于同步指定实例的配置，即将配置下发到实例的配置文件目录中。一般而言，在保存配置时，会自动进行配置同步，但如果同步配置时个别主机故障，导致配置未下发，在故障解决后可以采用该接口手工进行一次同步。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.ACCEPTED)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/synchronize_config"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	APIAsyncResponse synchronizeConfig(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "同步实例配置请求", required = true) @RequestBody final APIInstanceList instanceList);

	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiOperation(httpMethod = "POST", value = "退服实例", notes = "退服实例。该接口用于退服实例，退服是指将指定实例退出服务，如果实例上保存有数据，会自动转移数据。只有部分角色的实例支持退服，在查询实例信息时，有对应字段表明实例是否支持退服操作。支持退服操作的实例不能直接删除，需先做退服处理。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/decommission"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse decommission(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量退服请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Puts instances that were decommissioned earlier back into service, the inverse of
	 * decommission. It takes the same APIInstanceList body and answers 202. Unlike decommission,
	 * no operation_auth header is documented for it.
	 */
	@ApiOperation(httpMethod = "POST", value = "入服实例", notes = "入服实例。该接口用于入服实例，入服是指将已经退服的实例重新加入服务。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/recommission"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse recommission(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "批量入服请求", required = true) @RequestBody final APIInstanceList instanceList);

	/**
	 * Moves the instances named in the move request into another instance group. After the move
	 * they take on the new group's configuration, so their effective settings can change even
	 * though no configuration was edited. The target group and the instances come from the
	 * APIInstanceMoveCommandRequest body, not from the path.
	 */
	@ApiOperation(httpMethod = "POST", value = "移动实例到另外一个实例组", notes = "移动实例到另外一个实例组。该接口用于将指定实例移动到另外一个实例组，移动后的实例将继承新组的配置。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instance_commands/move_to_other_group"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.ACCEPTED)
	APIAsyncResponse moveInstancesToOhterGroup(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "移动请求", required = true) @RequestBody final APIInstanceMoveCommandRequest moveRequest);

	/**
	 * Returns the configuration of one instance as an APIInstanceConfigurations model. This is a
	 * plain GET read on /configs. The sibling routes export and import sit under the same prefix
	 * and use POST. Permission is documented as cluster view or cluster management.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询指定实例配置", notes = "查询指定实例配置。该接口用于查询指定实例配置。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIInstanceConfigurations.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/configs"},
			method={org.springframework.web.bind.annotation.RequestMethod.GET}, produces = "application/json")
	@ResponseBody
	APIInstanceConfigurations getConfigs(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId);

	/**
	 * Exports configuration as an XML file, per the notes. The response only describes the export.
	 * The file itself is fetched afterwards through the separate download-configuration interface,
	 * so the two calls must be made in that order. This route uses POST but answers 200, not the
	 * 202 used by the command routes.
	 */
	@ApiOperation(httpMethod = "POST", value = "导出指定实例配置", notes = "导出指定实例配置，"
			+ "该接口用于将指定服务的配置导出成xml文件。导出后使用“下载配置”接口将配置文件下载到本地。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/configs/export"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ResponseBody
	APIExportResponse exportConfigs(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId);

	@ApiOperation(httpMethod = "POST", value = "导入指定实例配置", notes = "导入指定实例配置，该接口用于将配置xml文件导入，"
			+ "注意，导入并不能替代配置保存，导入过程只是将xml解析为json格式，并进行一些校验。取得导入结果后，仍需要使用配置保存接口保存配置。\n"
			+ "权限：集群管理")
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value={"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/configs/import"},
			method={org.springframework.web.bind.annotation.RequestMethod.POST}, produces = "application/json")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIConfigurationImportResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	APIConfigurationImportResponse importConfigs(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId,
			@ApiParam(value = "实例配置文件", required = true) @RequestParam("file") final MultipartFile configFile);

	/**
	 * Returns a summary of one instance as a set of key-value attribute pairs. The path ends in a
	 * single instance ID, so the summary is that instance's. A non-numeric ID cannot bind, as on
	 * the other single-instance routes.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询实例的概要信息", notes = "查询实例的概要信息。该接口查询指定实例的概要信息，"
			+ "概要信息是一组通过key-value格式描述的属性对。\n"
			+ "权限：集群查看，集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APISummary.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/summary"},
			method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	APISummary getServiceSummary(
			@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId);
	
	/**
	 * Replaces a faulty instance with a warm standby node, per the notes, driven by the
	 * warm-replace request body. Its route uses the segment instancesCommands, not the
	 * instance_commands used by the other commands, so clients must call that exact path. The
	 * operation_auth header is documented, and the reply is 202.
	 */
	@ApiOperation(httpMethod = "POST", value = "温备替换", notes = "使用温备节点替换故障实例。\n"
			+ "权限：集群管理")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "header", name = "operation_auth", value = "操作认证密码，API调用可以不指定",
			dataType = "String", required = true) })
	@ApiResponses(value = { @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.ACCEPTED)
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instancesCommands/warmreplace"}, 
			method = RequestMethod.POST, produces = "application/json")
	@ResponseBody
	APIAsyncResponse warmReplace (
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "温备替换请求", required = true) @RequestBody final APIWarmReplaceRequest warmReplaceRequest);
	
	/**
	 * Lists the configuration files of one instance. Its documented permission is cluster
	 * management only, while getConfigs also allows cluster view. The names returned here are the
	 * kind of value that getConfigFile documents for its file_name query parameter.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询指定实例配置文件列表", notes = "查询指定实例配置文件列表。该接口用于查询指定实例配置文件列表。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIConfigFileList.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/configfiles"},
			method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	APIConfigFileList getConfigFiles(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId);
	
	/**
	 * Returns the content of one configuration file of an instance, chosen by the file_name query
	 * value that the Swagger metadata marks as required. That value is not a parameter of this
	 * method, so Spring does not bind or enforce it here. The path ends in configfile, singular,
	 * which keeps it apart from the configfiles list route.
	 */
	@ApiOperation(httpMethod = "GET", value = "查询指定实例指定配置文件内容", notes = "查询指定实例指定配置文件内容。该接口用于查询指定实例指定配置文件内容。\n"
			+ "权限：集群管理")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK", response = APIConfigFile.class),
			@ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
			@ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
			@ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
	@RequestMapping(value = {"/clusters/{cluster_id}/services/{service_name}/instances/{instance_id}/configfile"},
			method = RequestMethod.GET, produces = "application/json")
	@ApiImplicitParams(value = { @ApiImplicitParam(name = "file_name", paramType = "query", value = "配置文件名称", dataType = "String", required = true)})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	APIConfigFile getConfigFile(
			@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") final int clusterId,
			@ApiParam(value = "服务名称", required = true) @PathVariable("service_name") final String serviceName,
			@ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") final int instanceId);
}
