package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricDefinitions;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;
import com.huawei.bigdata.om.web.api.model.monitor.APIMonitorCollectRequest;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataResponse;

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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * monitor接口定义
 *
 */
@Api(value = "监控", tags ="监控", description = "提供主机和服务的基本监控指标定义和数据查询。")
@RequestMapping(value = "/api/v2", produces = { MediaType.APPLICATION_JSON_VALUE })
@RestController
public interface IMonitorController extends IDefaultController {

    /**
     * 查询服务监控指标定义。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名称
     * @return 指定集群指定服务的监控指标定义清单
     */
    @ApiOperation(value = "查询服务监控指标定义", httpMethod = "GET",
            notes = "查询服务监控指标定义：该接口用于查询指定集群的指定服务的监控指标定义。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetricDefinitions.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/metric/definitions/clusters/{cluster_id}/services/{service_name}",
            method = RequestMethod.GET)
    @ResponseBody
    APIMetricDefinitions getServiceMetrics(@ApiParam(value = "集群Id", required = true)
            @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable(value = "service_name") String serviceName);

    /**
     * 查询角色监控指标定义。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @param roleName 角色名
     * @return 指定集群指定服务的指定角色的监控指标定义清单
     */
    @ApiOperation(value = "查询角色监控指标定义", httpMethod = "GET",
            notes = "查询角色监控指标定义：该接口用于查询指定集群指定服务的指定角色的监控指标定义。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetricDefinitions.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/metric/definitions/clusters/{cluster_id}/services/{service_name}/roles/{role_name}",
            method = RequestMethod.GET)
    @ResponseBody
    APIMetricDefinitions getRoleMetrics(@ApiParam(value = "集群Id", required = true)
            @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable(value = "service_name") String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable(value = "role_name") String roleName);

    /**
     * 查询主机监控指标定义。
     *
     * @return 指定集群的主机监控指标定义清单
     */
    @ApiOperation(value = "查询主机监控指标定义", httpMethod = "GET",
            notes = "查询主机监控指标定义：该接口用于查询指定集群的主机监控指标定义。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetricDefinitions.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/metric/definitions/hosts", method = RequestMethod.GET)
    @ResponseBody
    APIMetricDefinitions getHostsMetrics();

    /**
     * 查询服务监控指标数据。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @return 指定集群的指定服务的监控指标数据
     */
    @ApiOperation(value = "查询服务监控指标数据", httpMethod = "GET",
            notes = "查询服务监控指标数据：该接口用与查询指定集群的指定服务的监控指标数据。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String",
            paramType = "query"),
            @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String",
            paramType = "query"),
            @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个,用\",\"分割，例如nn_capacityused,nn_nondfsusedspace",
                    dataType = "String", paramType = "query", allowMultiple = true, required = true),
            @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetrics.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/metrics",
            method = RequestMethod.GET)
    @ResponseBody
    APIMetrics getServiceMetricData(@ApiParam(value = "集群Id", required = true)
                                    @PathVariable(value = "cluster_id") int clusterId,
                                    @ApiParam(value = "服务名称", required = true)
                                    @PathVariable(value = "service_name") String serviceName);

    /**
     * 查询实例监控指标数据。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名称
     * @param instanceId 实例ID
     * @return 指定实例的监控指标数据
     */
    @ApiOperation(value = "查询实例监控指标数据", httpMethod = "GET",
            notes = "查询实例监控指标数据：该接口用于查询指定集群指定服务的指定实例的监控指标数据。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个,之间用,分割，例如nn_capacityused,nn_nondfsusedspace",
                    dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean",
                    paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetrics.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/{instanceId}/metrics",
            method = RequestMethod.GET)
    @ResponseBody
    APIMetrics getInstanceMetricData(@ApiParam(value = "集群Id", required = true)
                                     @PathVariable(value = "cluster_id") int clusterId,
                                     @ApiParam(value = "服务名称", required = true)
                                     @PathVariable(value = "service_name") String serviceName,
                                     @ApiParam(value = "实例Id", required = true)
                                     @PathVariable(value = "instanceId") int instanceId);

    /**
     * 查询主机监控指标数据。
     *
     * @param hostName 主机名称
     * @return 指定主机的监控指标数据
     */
    @ApiOperation(value = "查询主机监控指标数据", httpMethod = "GET",
            notes = "查询主机监控指标数据：该接口用于查询指定主机的监控指标数据。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个, 之间用,分隔，例如nn_capacityused,nn_nondfsusedspace",
                    dataType = "String", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIMetrics.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/hosts/{host_name}/metrics",
            method = RequestMethod.GET)
    @ResponseBody
    APIMetrics getHostMetricData(@ApiParam(value = "主机名称", required = true)
                                 @PathVariable(value = "host_name") String hostName);

    /**
     * 导出服务监控指标数据。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名称
     * @return 指定集群指定服务的监控指标数据
     */
    @ApiOperation(value = "导出服务监控数据", httpMethod = "GET",
        notes = "导出服务监控数据：该接口用于导出指定集群的指定服务的监控数据。\n权限：集群查看，集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String",
        paramType = "query", required = true),
        @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String",
            paramType = "query", required = true),
        @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个,用,分割，例如nn_capacityused,nn_nondfsusedspace",
            dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = byte[].class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/metrics/export",
        method = RequestMethod.GET)
    @ResponseBody
    APIExportResponse exportServiceMonitorData(@ApiParam(value = "集群Id", required = true)
                                               @PathVariable(value = "cluster_id") int clusterId,
                                               @ApiParam(value = "服务名称", required = true)
                                               @PathVariable(value = "service_name") String serviceName);

    /**
     * 导出实例监控指标数据。
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名称
     * @param instanceId 实例ID
     * @return 指定实例的监控指标数据
     */
    @ApiOperation(value = "导出实例监控数据", httpMethod = "GET",
        notes = "导出实例监控数据：该接口用于导出指定集群指定服务的指定实例的监控数据。\n权限：集群查看，集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String",
        paramType = "query", required = true),
        @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String",
            paramType = "query", required = true),
        @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个,用,分割，例如nn_capacityused,nn_nondfsusedspace",
            dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = byte[].class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/{instanceId}/metrics/export",
            method = RequestMethod.GET)
    @ResponseBody
    APIExportResponse exportInstanceMonitorData(@ApiParam(value = "集群Id", required = true)
                                                @PathVariable(value = "cluster_id") int clusterId,
                                                @ApiParam(value = "服务名称", required = true)
                                                @PathVariable(value = "service_name") String serviceName,
                                                @ApiParam(value = "实例Id", required = true)
                                                @PathVariable(value = "instanceId") int instanceId);

    /**
     * 导出主机监控数据。
     *
     * @param hostName 主机名称
     * @return 指定主机的监控指标数据
     */
    @ApiOperation(value = "导出主机监控数据", httpMethod = "GET",
        notes = "导出主机监控数据：该接口用于导出指定的主机的监控数据。\n权限：集群查看，集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({@ApiImplicitParam(name = "from", value = "起始时间", dataType = "String",
        paramType = "query", required = true),
        @ApiImplicitParam(name = "to", value = "截止时间", dataType = "String",
            paramType = "query", required = true),
        @ApiImplicitParam(name = "metric_names", value = "指标名称，支持多个,用,分割，例如nn_capacityused,nn_nondfsusedspace",
            dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "include_statistics", value = "是否包含附加的统计指标，默认为false", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = byte[].class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/hosts/{host_name}/metrics/export",
            method = RequestMethod.GET)
    @ResponseBody
    APIExportResponse exportHostMonitorData(@ApiParam(value = "主机名称", required = true)
                                            @PathVariable(value = "host_name") String hostName);

    /**
     * 下载导出的监控数据文件。
     *
     */
    @ApiOperation(value = "下载导出的监控数据文件", httpMethod = "GET", notes = "下载导出的监控数据文件：该接口用于下载导出的监控指标数据文件。\n权限：集群查看，集群管理")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String", paramType = "query", required
                    = true)})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/metrics/data/download", method = RequestMethod.GET, produces =
        MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadMonitorData();

    /**
     * 查询指定监控指标数据。
     *
     * @param clusterId 集群ID
     * @return 指定主机的监控指标数据
     */
    @ApiOperation(value = "查询指定监控指标数据", httpMethod = "GET",
            notes = "查询指定监控指标数据：该接口用于查询指定主机的监控指标数据。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = MetricDataResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/queryData",
            method = RequestMethod.POST)
    @ResponseBody
    MetricDataResponse getMetricsData(@PathVariable(value = "cluster_id")int clusterId,
        @ApiParam(value = "集群创建请求", required = true)
        @RequestBody APIMonitorCollectRequest request);

}
