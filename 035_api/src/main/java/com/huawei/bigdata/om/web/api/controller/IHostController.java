/*
 * Declares the host REST API as a Spring controller interface: each method pairs a URL and HTTP
 * verb with Swagger docs, and the implementing class supplies the behaviour. Read calls use GET,
 * or POST when the request carries a body, and return 200 with JSON: host lists, one host, alarm
 * counts, log files, racks, statistics, processes and resources. Commands that change the cluster
 * (add, remove, start, stop, isolate, de-isolate, reinstall, set rack, secure stop and start)
 * return 202 with an async response object rather than a finished result. Filters, paging and
 * sorting are declared only as Swagger implicit query parameters, not as method arguments, so an
 * implementation must read them from the request itself.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIAsyncSecurityStopStartResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.config.APIUpgradePolicy;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHostCheckDecommissionRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostCheckIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostDeIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostExpand;
import com.huawei.bigdata.om.web.api.model.host.APIHostIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostReinstallRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostRemoveRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostSelect;
import com.huawei.bigdata.om.web.api.model.host.APIHostSetRackRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStartInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatusStatistics;
import com.huawei.bigdata.om.web.api.model.host.APIHostStopInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostTagRequst;
import com.huawei.bigdata.om.web.api.model.host.APIHosts;
import com.huawei.bigdata.om.web.api.model.host.APILightHost;
import com.huawei.bigdata.om.web.api.model.host.APINodeIsolateInfo;
import com.huawei.bigdata.om.web.api.model.host.APIRack;
import com.huawei.bigdata.om.web.api.model.host.ApiHostProcess;
import com.huawei.bigdata.om.web.api.model.host.ApiHostResource;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.role.APISupportDecomNodeRoles;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every path below is joined onto the /api/v2 prefix and answers JSON unless a method overrides
 * it; downloadHostsData switches to an octet stream. /hosts is mapped three times, GET to list,
 * POST to add and DELETE to remove, so the verb alone picks the handler. Literal paths such as
 * /hosts/export win over /hosts/{hostname} for the same GET, which is standard Spring matching, so
 * a host literally named export would not reach getHost. The assist, commands and upgrade paths
 * have more segments and never clash with the hostname pattern.
 */
@RestController
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "主机", tags = "主机", description = "该组接口用于查询和操作主机。例如查询主机列表、查询指定主机、主机的添加与删除、主机上所有实例的启停操作。以及修改机架信息等。")
public interface IHostController extends IDefaultController {
    /**
     * 查询所有主机
     *
     * @return List<APILightHost>
     */
    @ApiOperation(value = "查询所有主机(轻量)", httpMethod = "GET", notes = "查询所有主机。该接口用于查询系统中的主机列表。只会给出每个主机的管理ip、业务ip、主机名、机架、clusterID以及节点类型。"
            + "支持查询参数过滤和结果分页。\n权限：集群查看，集群管理" , produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APILightHost.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "host_type", value = "主机类型", dataType = "String", paramType = "query", allowableValues = "MN,CN,DN"),
            @ApiImplicitParam(name = "hostname", value = "按主机名进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "business_ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "az", value = "按az名称进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "rack", value = "按机架进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "node_group", value = "按主机组进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "rack_fuzzy_match", value = "机架字段是否模糊匹配，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "fuzzy_match", value = "字段是否模糊匹配，针对主机名、ip、管理ip属性，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "no_page", value = "主机列表是否分页，分页为false", dataType = "Boolean", paramType = "query")})
    @RequestMapping(value = "/host_list", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APILightHost> getLightHosts();

    /**
     * 查询所有主机
     *
     * @return APIHosts
     */
    @ApiOperation(value = "查询所有主机", httpMethod = "GET", notes = "查询所有主机。该接口用于查询系统中的主机列表。主机信息包括主机的主机名、IP地址、操作系统等基本信息，以及CPU/内存/网络等基本性能数据。"
        + "支持查询参数过滤和结果分页。\n权限：集群查看，集群管理" , produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIHosts.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "host_type", value = "主机类型", dataType = "String", paramType = "query", allowableValues = "MN,CN,DN"),
        @ApiImplicitParam(name = "hostname", value = "按主机名进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "business_ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack", value = "按机架进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "node_group", value = "按主机组进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack_fuzzy_match", value = "机架字段是否模糊匹配，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "running_status", value = "按运行状态过滤", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "os_type", value = "按操作系统类型进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "platform", value = "按平台类型进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "service", value = "按照服务进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "roles", value = "按照角色进行过滤，用逗号分隔", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "cpu_lower", value = "按CPU利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "cpu_upper", value = "按CPU利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "disk_lower", value = "按磁盘利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "disk_upper", value = "按磁盘利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mem_lower", value = "按内存利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mem_upper", value = "按内存利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "fuzzy_match", value = "字段是否模糊匹配，针对主机名、ip、管理ip属性，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "no_page", value = "主机列表是否分页，分页为false", dataType = "Boolean", paramType = "query"),
        @ApiImplicitParam(name = "gpu_number", value = "GPU卡数量", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "gpu_model", value = "GPU卡型号", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "physical_cpu", value = "按物理核数进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "is_exclusive_machine", value = "节点是否为专属机器", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "is_include_service_roles", value = "返回的主机上是否包含service和roles字段指定的实例，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true)})
    @RequestMapping(value = "/hosts", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIHosts getHosts();

    /**
     * 查询指定主机
     *
     * @param hostname
     *            主机名
     * @return APIHost
     */
    @ApiOperation(value = "查询指定主机", httpMethod = "GET", notes = "查询指定主机。接口用于查询系统中指定的主机，主机信息包括主机的主机名、IP地址、操作系统等基本信息，以及CPU/内存/网络等基本性能数据。\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIHost.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/{hostname}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIHost getHost(@ApiParam(value = "主机名", required = true) @PathVariable("hostname") String hostname);

    /**
     * 获取主机的告警统计信息
     *
     * @param hostname
     *            主机名
     * @return APIAlarmStatInfos
     */
    @ApiOperation(value = "获取主机的告警统计信息", httpMethod = "GET", notes = "获取主机的告警统计信息。该接口用于查询指定主机上的告警统计，即按级别统计该主机上未恢复告警的数量。\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIAlarmStatInfos.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/{hostname}/alarm_stat", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIAlarmStatInfos getHostAlarmStatistics(@ApiParam(value = "主机名", required = true) @PathVariable("hostname") String hostname);

    /**
     * 获取主机实例日志文件信息
     *
     * @param ip
     *            主机名
     * @return List<APILogSearchSupportRole>
     */
    @ApiOperation(value = "获取主机实例日志文件信息", httpMethod = "GET", notes = "获取主机所有实例日志文件信息。该接口用于查询主机上运行实例的所有日志文件信息。\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APILogSearchSupportRole.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/{hostname}/instance_logfiles", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APILogSearchSupportRole> getHostInstanceLogfile(@ApiParam(value = "主机名", required = true) @PathVariable("hostname") String ip);

    /**
     * 添加主机
     *
     * @param hostCreateRequest
     *            主机创建请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "添加主机", httpMethod = "POST", notes = "添加主机。该接口用于将一个或多个主机添加到集群中，支持同时在新添加的主机上部署实例。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse addHost(@ApiParam(value = "主机创建请求", required = true) @RequestBody APIServiceHostCreateRequest hostCreateRequest);

    /**
     * 启动主机上所有实例
     *
     * @param startInstancesRequest
     *            主机实例启动请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "启动主机上所有实例", httpMethod = "POST", notes = "启动主机上所有实例。该接口用于启动指定主机上所有已安装的实例。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/start_all_instances", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse startAllHostInstances(
            @ApiParam(value = "主机实例启动请求", required = true) @RequestBody APIHostStartInstancesRequest startInstancesRequest);

    /**
     * 停止主机上所有实例
     *
     * @param stopInstancesRequest
     *            主机实例停止请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "停止主机上所有实例", httpMethod = "POST", notes = "停止主机上所有实例。该接口用于停止指定主机上所有已安装的实例。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/stop_all_instances", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse stopAllHostInstances(
            @ApiParam(value = "主机实例停止请求", required = true) @RequestBody APIHostStopInstancesRequest stopInstancesRequest);

    /**
     * 隔离主机
     *
     * @param isolateRequest
     *            主机隔离请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "隔离主机", httpMethod = "POST", notes = "隔离主机。该接口用于隔离指定的主机，主机被隔离后，主机上所有的实例将不再运行，且服务的启动停止操作，也不会操作到这些实例。"
            + "隔离操作用于将故障节点暂时停用，以免影响正常节点的运行或运维。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/isolate", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse isolate(@ApiParam(value = "主机隔离请求", required = true) @RequestBody APIHostIsolateRequest isolateRequest);

    /**
     * 取消隔离
     *
     * @param deIsolateRequest
     *            主机取消隔离请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "取消隔离", httpMethod = "POST", notes = "取消隔离。该接口用于取消隔离指定的主机，取消隔离前，请确保该主机上的问题已被修复，使用接口“获取主机上的隔离信息”可以查询该主机被隔离的时间和原因。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/deisolate", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse deIsolate(@ApiParam(value = "主机取消隔离请求", required = true) @RequestBody APIHostDeIsolateRequest deIsolateRequest);

    /**
     * 重装主机
     *
     * @param reinstallRequest
     *            主机重装请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "重装主机", httpMethod = "POST", notes = "重装主机。该接口用于将指定主机上的软件重新安装，包括OMS的Agent，以及所有部署的实例，同时可以指定是否清理数据目录。"
            + "重装主机主要用于软件的修复，例如节点被替换后重新安装软件。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/reinstall", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse reinstall(@ApiParam(value = "重装主机请求", required = true) @RequestBody APIHostReinstallRequest reinstallRequest);

    /**
     * 设置机架
     *
     * @param setRackRequest
     *            机架设置请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "设置机架", httpMethod = "POST", notes = "设置机架。该接口用于修改主机的机架信息，所设置的机架会影响到HDFS的数据备份策略以及yarn的任务分配策略，建议所设置的机架同实际的物理位置相对应。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/commands/set_rack", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse setRack(@ApiParam(value = "机架设置请求", required = true) @RequestBody APIHostSetRackRequest setRackRequest);

    /**
     * 删除主机
     *
     * @param removeRequest
     *            主机删除请求
     * @return APIAsyncResponse
     */
    @ApiOperation(value = "删除主机", httpMethod = "DELETE", notes = "删除主机。该接口用于删除指定的主机，删除主机会删除主机上所有的实例。此外，如果主机上存在可退服的实例，需要先做退服处理再进行删除，可使用“查询主机上支持退服的实例信息”接口查询主机上可退服的实例。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse removeHosts(@ApiParam(value = "主机删除请求", required = true) @RequestBody APIHostRemoveRequest removeRequest);

    /**
     * 获取主机统计信息
     *
     * @return APIHostStatusStatistics
     */
    @ApiOperation(value = "获取主机统计信息", httpMethod = "GET", notes = "获取主机统计信息。该接口用于将集群中的主机分类统计，统计结果包括主备管理节点，控制节点和数据节点的数量，及其健康状况。"
            + "\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIHostStatusStatistics.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/stat", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIHostStatusStatistics getHostStatistics();

    /**
     * 获取所有主机分配的机架列表
     *
     * @return List<APIRack>
     */
    @ApiOperation(value = "获取所有主机分配的机架列表", httpMethod = "GET", notes = "获取所有主机分配的机架列表。该接口用于查询所有的机架，以及该机架下主机的数量。"
            + "\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIRack.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/racks", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APIRack> getAllRacks();

    /**
     * 获取主机上支持退服的实例信息
     *
     * @param checkDecommissionRequest
     *            主机列表
     * @return List<APISupportDecomNodeRoles>
     */
    @ApiOperation(value = "获取主机上支持退服的实例信息", httpMethod = "POST", notes = "获取主机上支持退服的实例信息。如果主机上存在可退服的实例，需要先做退服处理再进行删除，使用该接口查询主机上可退服的实例。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APISupportDecomNodeRoles.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/support_decommision", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APISupportDecomNodeRoles> getInstancesForDecommission(
            @ApiParam(value = "主机名列表", required = true) @RequestBody APIHostCheckDecommissionRequest checkDecommissionRequest);

    /**
     * 获取主机上的隔离信息
     *
     * @param checkIsolateRequest
     *            查询主机隔离信息请求
     * @return List<APINodeIsolateInfo>
     */
    @ApiOperation(value = "获取主机上的隔离信息", httpMethod = "POST", notes = "获取主机上的隔离信息。该接口用于查询主机被隔离的原因，在取消隔离前，需确保主机上的问题已被修复，使用该接口查询该主机被隔离的时间和原因。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APINodeIsolateInfo.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/isolate_info", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<APINodeIsolateInfo> getHostIsolateInfo(
            @ApiParam(value = "查询主机隔离信息请求", required = true) @RequestBody APIHostCheckIsolateRequest checkIsolateRequest);

    /**
     * 获取主机列表(添加服务时并扩容主机)
     *
     * @param hostExpand
     *            新扩容的主机列表
     * @return APIHosts
     */
    @ApiOperation(value = "获取主机列表(添加服务时并扩容主机)", httpMethod = "POST", notes = "该接口仅用于webUI。其作用是，在添加服务和主机时，将新添加的主机和已存在的主机统一进行排序，过滤等。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "hostname", value = "按主机名进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "business_ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack", value = "按机架进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "node_group", value = "按主机组进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack_fuzzy_match", value = "机架字段是否模糊匹配，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "service", value = "按照服务进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "roles", value = "按照角色进行过滤，用逗号分隔", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "is_include_service_roles", value = "返回的主机上是否包含service和roles字段指定的实例，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIHosts.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/hosts_with_new", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIHosts getHostsWithNew(@ApiParam(value = "新扩容的主机列表", required = true) @RequestBody APIHostExpand hostExpand);

    /**
     * 获取主机列表(添加实例)
     *
     * @param hostSelect
     *            已勾选的主机列表
     * @return APIHosts
     */
    @ApiOperation(value = "获取主机列表(添加实例)", httpMethod = "POST", notes = "该接口仅用于webUI。其作用是，在添加服务或实例时，将已勾选的主机和已存在的主机统一进行过滤。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "hostname", value = "按主机名进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "business_ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack", value = "按机架进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "node_group", value = "按主机组进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack_fuzzy_match", value = "机架字段是否模糊匹配，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "service", value = "按照服务进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "roles", value = "按照角色进行过滤，用逗号分隔", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "is_include_service_roles", value = "返回的主机上是否包含service和roles字段指定的实例，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIHosts.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/assist/hosts_with_select", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIHosts getHostsWithSelect(@ApiParam(value = "已勾选的主机列表", required = true) @RequestBody APIHostSelect hostSelect);

    /**
     * 导出主机列表
     *
     * @return APIExportResponse
     */
    @ApiOperation(value = "导出主机列表", httpMethod = "GET", notes = "导出主机列表。该接口用于导出系统中的主机列表。主机信息包括主机的主机名、IP地址、操作系统等基本信息，以及CPU/内存/网络等基本性能数据。"
            + "支持查询参数过滤。\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name = "host_type", value = "主机类型", dataType = "String", paramType = "query", allowableValues = "MN,CN,DN"),
        @ApiImplicitParam(name = "hostname", value = "按主机名进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "ip", value = "按主机IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "business_ip", value = "按业务IP进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack", value = "按机架进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "node_group", value = "按主机组进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "rack_fuzzy_match", value = "机架字段是否模糊匹配，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "running_status", value = "按运行状态过滤", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "os_type", value = "按操作系统类型进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "platform", value = "按平台类型进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "service", value = "按照服务进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "roles", value = "按照角色进行过滤，用逗号分隔", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "cpu_lower", value = "按CPU利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "cpu_upper", value = "按CPU利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "disk_lower", value = "按磁盘利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "disk_upper", value = "按磁盘利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mem_lower", value = "按内存利用率下线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "mem_upper", value = "按内存利用率上线过滤", dataType = "Double", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "fuzzy_match", value = "字段是否模糊匹配，针对主机名、ip、管理ip属性，默认为true", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "physical_cpu", value = "按物理核数进行过滤", dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "is_exclusive_machine", value = "节点是否为专属机器", dataType = "Boolean", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "format", value = "导出格式", dataType = "String", paramType = "query", allowableValues = "txt,csv")})
    @RequestMapping(value = "/hosts/export", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIExportResponse exportHosts();

    /**
     * 下载主机列表信息
     */
    @ApiOperation(value = "下载主机列表信息", httpMethod = "GET", notes = "下载主机列表信息。该接口用于下载主机的列表信息。下载完成中可以只删除下载后的文件，也可以删除文件所在的目录。"
            + "\n权限：集群查看，集群管理")
    @ApiImplicitParams(value = @ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String", paramType = "query", required = true))
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/export/download", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public void downloadHostsData();

    /**
     * 主机进程基本信息
     *
     * @param hostname
     *            主机名
     * @return List<ApiHostProcess>
     */
    @ApiOperation(value = "主机进程基本信息", httpMethod = "GET", notes = "主机进程基本信息。该接口用于获取主机的进程基本信息。\n权限：集群查看，集群管理")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = ApiHostResource.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "hosts/{hostname}/process", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<ApiHostProcess> hostProcessData(@ApiParam(value = "主机名", required = true) @PathVariable("hostname") String hostname);

    /**
     * 主机资源基本信息
     *
     * @param hostname
     *            主机名
     * @return ApiHostResource
     */
    @ApiOperation(value = "主机资源基本信息", httpMethod = "GET", notes = "主机资源基本信息。该接口用于获取主机的资源基本信息。\n权限：集群查看，集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = ApiHostResource.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "hosts/{hostname}/resource", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ApiHostResource hostResourceData(@ApiParam(value = "主机名", required = true) @PathVariable("hostname") String hostname);

    /**
     * 标记主机状态
     *
     * @param tagRequest
     *            主机标记请求
     */
    @ApiOperation(value = "标记主机状态", httpMethod = "POST", notes = "标记主机状态。该接口用于将指定主机上的特定状态标记，目前用于重启操作系统或NodeAgent前进行标记，标记后主机状态故障，NodeAgent重新注册后清理该标记。"
            + "\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/mark_status", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void tag(@ApiParam(value = "主机标记请求", required = true) @RequestBody APIHostTagRequst tagRequest);

    /**
     * 安全停止主机上的实例
     *
     * @param stopInstancesRequest
     *            主机实例停止请求
     * @return APIAsyncSecurityStopStartResponse
     */
    @ApiOperation(value = "安全停止主机上的实例", httpMethod = "POST", notes = "安全停止主机上的实例。该接口用于安全停止主机上的实例，用于安全升级主机场景中停止主机上的实例。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncSecurityStopStartResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/upgrade/security_stop", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncSecurityStopStartResponse securityStop(
            @ApiParam(value = "安全停止主机上实例请求", required = true) @RequestBody APIHostStopInstancesRequest stopInstancesRequest);

    /**
     * 安全启动主机上的实例
     *
     * @param startInstancesRequest
     *            主机实例启动请求
     * @return APIAsyncSecurityStopStartResponse
     */
    @ApiOperation(value = "安全启动主机上的实例", httpMethod = "POST", notes = "安全启动主机上的实例。该接口用于安全启动主机上的实例，用于安全升级主机场景中启动主机上的实例。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = @ApiImplicitParam(name = "operation_auth", value = "操作认证密码，API调用可以不指定", dataType = "String", paramType = "header", required = true))
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncSecurityStopStartResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/upgrade/security_start", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncSecurityStopStartResponse securityStart(
            @ApiParam(value = "安全启动主机上实例请求", required = true) @RequestBody APIHostStartInstancesRequest startInstancesRequest);

    /**
     * 安全升级策略查询
     *
     * @param upgradePolicyHosts
     *            升级查询策略主机列表
     * @return APIUpgradePolicy
     */
    @ApiOperation(value = "安全升级策略查询", httpMethod = "POST", notes = "安全升级策略查询。该接口用于查询请求中的主机是否支持并发升级。", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APILightHost.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/upgrade/security_upgrade_policy", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public APIUpgradePolicy securityUpgradePolicy(
            @ApiParam(value = "升级查询策略主机列表", required = true) @RequestBody APIHostStopInstancesRequest upgradePolicyHosts);
}
