package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.chart.APIChart;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;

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
 * 集群，服务，实例，主机等监控图表信息查询以及指定图表监控数据查询
 */
@Api(value = "图表", tags = "图表", description = "提供集群、主机、服务、实例、租户等级别的监控图表功能，包括图表定义，图表数据查询以及页面的图表定制。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IChartController extends IDefaultController
{

    /**
     * 查询首页的图表信息
     */
    @ApiOperation(value = "查询首页的图表信息", httpMethod = "GET",
            notes = "查询集群的图表信息：该接口用于查询集群的所有主页图表信息。\n权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/dashboard", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getDashboardCharts();


    /**
     * 查询指定集群的图表信息
     */
    @ApiOperation(value = "查询指定集群的图表信息", httpMethod = "GET",
            notes = "查询指定集群的图表信息：该接口用于查询指定集群的所有主页图表信息。\n权限：登录成功即可访问",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/clusters/{cluster_id}", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getClusterCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId);

    /**
     * 查询指定服务的图表信息
     */
    @ApiOperation(value = "查询指定服务的图表信息", httpMethod = "GET",
            notes = "查询指定服务的图表信息：该接口用于查询指定集群的指定服务的所有图表信息。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/services/{service_name}", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getServiceCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                    @ApiParam(value = "服务名称", required = true) @PathVariable(
                                            value = "service_name") String serviceName);


    /**
     * 查询实例的图表信息
     */
    @ApiOperation(value = "查询实例的图表信息", httpMethod = "GET",
            notes = "查询实例的图表信息：该接口用于查询指定集群指定服务的指定实例的所有图表信息。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/services/{service_name}/roles/{role_name}",
            method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getRoleCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                 @ApiParam(value = "服务名称", required = true) @PathVariable(
                                         value = "service_name") String serviceName,
                                 @ApiParam(value = "角色名称", required = true) @PathVariable(
                                         value = "role_name") String roleName);

    /**
     * 查询主机的图表信息
     */
    @ApiOperation(value = "查询主机的图表信息", httpMethod = "GET",
            notes = "查询主机的图表信息：该接口用于查询指定集群的与主机相关的所有的图表信息。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/hosts", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getHostCharts();

    /**
     * 查询租户的图表信息
     */
    @ApiOperation(value = "查询租户的图表信息", httpMethod = "GET",
            notes = "查询租户的图表信息：该接口用于查看指定集群的租户的所有图表信息。\n权限：租户管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/tenants", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getTenantCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId);

    /**
     * 查询静态服务池的图表信息
     */
    @ApiOperation(value = "查询静态服务池的图表信息", httpMethod = "GET",
            notes = "查询静态服务池的图表信息：该接口用于查询指定集群的静态服务池的所有图表信息。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(@ApiImplicitParam(name = "display", paramType = "query", value = "是否仅查询在界面显示的图表",
            dataType = "Boolean"))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChart.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/service_pool", method = RequestMethod.GET)
    @ResponseBody
    List<APIChart> getServicePoolCharts(@ApiParam(value = "集群Id", required = true)
                                        @PathVariable(value = "cluster_id") int clusterId);

    /**
     * 定制首页的图表展示状态
     */
    @ApiOperation(value = "定制首页的图表", httpMethod = "PUT",
            notes = "定制指定集群的图表：该接口用于定制集群的所有图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/dashboard/customize", method = RequestMethod.PUT)
    @ResponseBody
    void customizeDashboardCharts(@ApiParam(value = "图表Id列表", required = true)
                                  @RequestBody List<String> chartIds);

    /**
     * 定制指定集群的图表的展示状态
     */
    @ApiOperation(value = "定制指定集群的图表", httpMethod = "PUT",
            notes = "定制指定集群的图表：该接口用于定制指定集群的所有图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/customize", method = RequestMethod.PUT)
    @ResponseBody
    void customizeClusterCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                @ApiParam(value = "图表Id列表", required = true)
                                @RequestBody List<String> chartIds);

    /**
     * 定制指定服务的图表展示状态
     */
    @ApiOperation(value = "定制指定服务的图表", httpMethod = "PUT",
            notes = "定制指定服务的图表：该接口用于定制指定集群的指定服务的图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/services/{service_name}/customize", method = RequestMethod
            .PUT)
    @ResponseBody
    void customizeServiceCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                @ApiParam(value = "服务名称", required = true) @PathVariable(
                                        value = "service_name") String serviceName,
                                @ApiParam(value = "图表Id列表", required = true)
                                @RequestBody List<String> chartIds);

    /**
     * 定制实例的图表展示状态
     */
    @ApiOperation(value = "定制实例的图表", httpMethod = "PUT",
            notes = "定制实例的图表：该接口用定制指定集群指定服务的指定实例的图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/customize",
            method = RequestMethod.PUT)
    @ResponseBody
    void customizeInstanceCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                 @ApiParam(value = "服务名称", required = true) @PathVariable(
                                         value = "service_name") String serviceName,
                                 @ApiParam(value = "角色名称", required = true) @PathVariable(
                                         value = "role_name") String roleName,
                                 @ApiParam(value = "图表Id列表", required = true)
                                 @RequestBody List<String> chartIds);

    /**
     * 定制主机的图表展示状态
     */
    @ApiOperation(value = "定制主机的图表", httpMethod = "PUT",
            notes = "定制主机的图表：该接口用于定制指定集群的主机的图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/hosts/customize", method = RequestMethod.PUT)
    @ResponseBody
    void customizeHostCharts(@ApiParam(value = "图表Id列表", required = true) @RequestBody
                                     List<String> chartIds);

    /**
     * 定制租户的图表展示状态
     */
    @ApiOperation(value = "定制租户的图表", httpMethod = "PUT",
            notes = "定制租户的图表：该接口用于定制指定集群的租户的图表。\n权限：租户管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/tenants/customize", method = RequestMethod
            .PUT)
    @ResponseBody
    void customizeTenantCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                               @ApiParam(value = "图表Id列表", required = true) @RequestBody
                                       List<String> chartIds);

    /**
     * 定制静态服务池的图表展示状态
     */
    @ApiOperation(value = "定制静态服务池的图表", httpMethod = "PUT",
            notes = "定制静态服务池的图表：该接口用于定制指定集群的静态服务池的图表。\n权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 404,
            message = "Resource not found", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/chart/clusters/{cluster_id}/service_pool/customize",
            method = RequestMethod.PUT)
    @ResponseBody
    void customizeServicePoolCharts(@ApiParam(value = "集群Id", required = true) @PathVariable(
            value = "cluster_id") int clusterId,
                                    @ApiParam(value = "图表Id列表", required = true)
                                    @RequestBody List<String> chartIds);


    /**
     * 查询指定图表的监控数据
     */
    @ApiOperation(value = "查询指定图表的监控数据", httpMethod = "GET",
            notes = "查询指定图表的监控数据：该接口用于查询指定集群的指定图表的监控信息。\n权限：集群查看，集群管理，租户管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "id", paramType = "query", value = "图表id", dataType =
            "String", required = true), @ApiImplicitParam(name = "from", paramType = "query", value = "开始时间",
            dataType = "String"), @ApiImplicitParam(name = "to", paramType = "query", value = "结束时间，默认为当前时间"
            , dataType = "String")
            , @ApiImplicitParam(name = "name", paramType = "query", value = "待查询的主机名称，查询实例或单个主机的数据时必填",
            dataType = "String"), @ApiImplicitParam(name = "service_name", paramType = "query", value = "服务名称"
            + ",查询静态服务池传入的服务名称", dataType = "String")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIChartSeries.class,
            responseContainer = "List"), @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
            response = APIErrorResponse.class), @ApiResponse(code = 404, message = "Resource not found",
            response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error",
            response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/data/series", method = RequestMethod.GET)
    @ResponseBody
    List<APIChartSeries> getChartSeriesData();

    /**
     * 导出图表的监控数据
     */
    @ApiOperation(value = "导出图表的监控数据", httpMethod = "GET",
            notes = "导出图表的监控数据：该接口用于导出指定集群的图表的监控信息。\n权限：集群查看，集群管理")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "ids", paramType = "query", value = "图表id列表", dataType =
            "String", required = true), @ApiImplicitParam(name = "from", paramType = "query", value = "开始时间", dataType = "String", required = true)
            , @ApiImplicitParam(name = "to", paramType = "query", value = "结束时间，默认为当前时间", dataType = "String", required = true)
            , @ApiImplicitParam(name = "name", paramType = "query", value = "待查询的主机名称，查询实例或单个主机的数据时必填", dataType = "String")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/chart/data/export", produces = MediaType.APPLICATION_JSON_VALUE,
            method = RequestMethod.GET)
    @ResponseBody
    APIExportResponse exportChartData();

    /**
     * 下载图表的监控数据
     */
    @ApiOperation(value = "下载图表的监控数据", httpMethod = "GET",
            notes = "下载图表的监控数据：该接口用于下载图表的监控信息。\n权限：集群查看，集群管理")
    @ApiImplicitParams(@ApiImplicitParam(name = "file_name", paramType = "query", value = "文件名称",
            dataType = "String", required = true))
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK"), @ApiResponse(code = 400,
            message = "Bad request, Invalid arguments", response = APIErrorResponse.class), @ApiResponse(code = 500,
            message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/chart/data/download", method = RequestMethod.GET, produces = MediaType
            .APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadChartData();

}
