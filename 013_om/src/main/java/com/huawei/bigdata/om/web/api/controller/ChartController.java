/*
 * Exposes chart endpoints for the dashboard, clusters, hosts, services, roles, resource pools and
 * tenants. Each endpoint is a thin pass-through to ChartResourceService with no logic of its own.
 * For each scope, one getter returns that scope's chart list and one customize method sends a list
 * of chart ids and answers 204. Three more endpoints fetch, export and download chart series data.
 * Path variables carry the cluster id, service name and role name. Spring converts cluster_id to
 * an int, so a non-numeric id fails before the service is called.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.chart.APIChart;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.service.ChartResourceService;

import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Charts Controller
 *
 *
 */
@RestController
public class ChartController implements IChartController {

    /**
     * The only dependency; every endpoint delegates to it.
     */
    @Autowired
    private ChartResourceService chartResourceService;

    /**
     * 获取Dashboard仪表图表信息
     *
     * @return 获取Dashboard仪表图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getDashboardCharts(){
        // The dashboard scope needs no id, so nothing from the request is passed on.
        return chartResourceService.getDashboardCharts();
    }

    /**
     * 获取集群图表信息
     *
     * @param clusterId 集群Id
     * @return 集群图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getClusterCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        // The cluster id arrives already converted to an int from the path.
        return chartResourceService.getClusterCharts(clusterId);
    }

    /**
     * 获取主机图表信息
     *
     * @return 主机图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getHostCharts(){
        // Takes no host id; this endpoint has one chart list for the host scope, and the service
        // method called is getHostsCharts.
        return chartResourceService.getHostsCharts();
    }

    /**
     * 获取服务图表信息
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @return 服务图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getServiceCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName){
        // The service name is forwarded exactly as it appears in the path; this layer does no
        // checking or case change.
        return chartResourceService.getServiceCharts(clusterId, serviceName);
    }

    /**
     * 获取角色图表信息
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param roleName 角色名称
     * @return 角色图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getRoleCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName){
        // All three path values are forwarded in path order: cluster, service, role.
        return chartResourceService.getRoleCharts(clusterId, serviceName, roleName);
    }

    /**
     * 获取资源池图表信息
     *
     * @param clusterId 集群Id
     * @return 资源池图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getServicePoolCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        // Resource-pool charts are selected by cluster id alone.
        return chartResourceService.getServicePoolCharts(clusterId);
    }

    /**
     * 获取租户图表信息
     *
     * @param clusterId 集群Id
     * @return 租户图表信息
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChart> getTenantCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId){
        // Tenant charts are also selected by cluster id alone.
        return chartResourceService.getTenantCharts(clusterId);
    }

    /**
     * 自定义DashBoard图表
     *
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeDashboardCharts(
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // The id list is passed on as received; this layer neither removes duplicates nor rejects
        // an empty list.
        chartResourceService.customizeDashboardCharts(chartIds);
    }

    /**
     * 自定义集群页面图表信息
     *
     * @param clusterId 集群Id
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeClusterCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // The cluster id and the id list go to the service unchanged, in that order.
        chartResourceService.customizeClusterCharts(clusterId, chartIds);
    }

    /**
     * 自定义主机图表信息
     *
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeHostCharts(
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // Like the host getter, this takes no host id; only the chart ids are forwarded.
        chartResourceService.customizeHostCharts(chartIds);
    }

    /**
     * 自定义服务图表
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeServiceCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // The cluster id, service name and chart ids are forwarded unchanged.
        chartResourceService.customizeServiceCharts(clusterId, serviceName, chartIds);
    }

    /**
     * 自定义实例图表
     *
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param roleName 角色名称
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeInstanceCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // Uses the role_name path value for what the service calls instance charts; all four
        // arguments are forwarded unchanged.
        chartResourceService.customizeInstanceCharts(clusterId, serviceName, roleName, chartIds);
    }

    /**
     * 自定义资源池图表
     *
     * @param clusterId 集群Id
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeServicePoolCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // The resource-pool scope is identified only by the cluster id.
        chartResourceService.customizeServicePoolCharts(clusterId, chartIds);
    }

    /**
     * 自定义租户图表
     *
     * @param clusterId 集群Id
     * @param chartIds 图表Id列表
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void customizeTenantCharts(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "图表Id列表", required = true) @RequestBody List<String> chartIds){
        // The tenant scope is identified only by the cluster id.
        chartResourceService.customizeTenantCharts(clusterId, chartIds);
    }

    /**
     * 获取图表的数据
     *
     * @return 图表数据
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIChartSeries> getChartSeriesData(){
        // Takes no parameters here, so whatever selects the series is decided inside the service.
        return chartResourceService.getChartSeriesData();
    }

    /**
     * 导出图表的数据
     *
     * @return 需要去下载图表数据
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportChartData(){
        // The export result is returned as the service builds it.
        return chartResourceService.exportChartData();
    }

    /**
     * 下载图表的数据
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public void downloadChartData(){
        // Has no body of its own; calling the service is the endpoint's only work, and this method
        // does not choose which file is served.
        chartResourceService.downloadMonitorFile();
    }
}
