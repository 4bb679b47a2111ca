/*
 * Exposes monitoring endpoints as a thin layer over MonitorResourceService. Each method passes its
 * path variables or request body straight to the matching service call and returns that call's
 * result unchanged. The endpoints cover metric data and exports for services, instances and hosts,
 * and metric definitions for hosts, services and roles. There is also a monitor file download and
 * a metric query for a cluster. No validation or cluster existence check happens in this class, so
 * any such rule has to live in the service.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricDefinitions;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetrics;
import com.huawei.bigdata.om.web.api.model.monitor.APIMonitorCollectRequest;
import com.huawei.bigdata.om.web.api.model.monitor.MetricDataResponse;
import com.huawei.bigdata.om.web.api.service.MonitorResourceService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 监控资源控制类
 *
 */
@RestController
public class MonitorResourceController implements IMonitorController {
    @Autowired
    private MonitorResourceService monitorResourceService;

    /**
     * A service is identified by the cluster id and the service name together, and the same
     * service name in two clusters gives two separate queries.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetrics getServiceMetricData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        return monitorResourceService.getServiceMetricData(clusterId, serviceName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetrics getInstanceMetricData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam(value = "实例Id", required = true) @PathVariable int instanceId) {
        return monitorResourceService.getInstanceMetricData(clusterId, serviceName, instanceId);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetrics getHostMetricData(@ApiParam(value = "主机名称", required = true) @PathVariable("host_name") String hostName) {
        return monitorResourceService.getHostMetricData(hostName);
    }

    /**
     * The three export endpoints mirror the three metric-data endpoints one for one, with the same
     * keys, but return an APIExportResponse from the service instead of APIMetrics.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportServiceMonitorData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        return monitorResourceService.exportServiceMonitorData(clusterId, serviceName);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportInstanceMonitorData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam(value = "实例Id", required = true) @PathVariable int instanceId) {
        return monitorResourceService.exportInstanceMonitorData(clusterId, serviceName, instanceId);
    }

    /**
     * A host is addressed only by its name, with no cluster id, unlike the service and instance
     * endpoints.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportHostMonitorData(@ApiParam(value = "主机名称", required = true) @PathVariable("host_name") String hostName) {
        return monitorResourceService.exportHostMonitorData(hostName);
    }

    /**
     * Nothing is returned from this method. The status is 200 unless the service call throws.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public void downloadMonitorData() {
        monitorResourceService.downloadMonitorFile();
    }

    @Override
    public MetricDataResponse getMetricsData(@PathVariable("cluster_id") int clusterId,
        @RequestBody APIMonitorCollectRequest createRequest) {
        return monitorResourceService.getMetricsData(clusterId, createRequest);
    }


    /**
     * Takes no parameters, because host metric definitions here are not scoped to any cluster or
     * service.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetricDefinitions getHostsMetrics() {
        return monitorResourceService.getHostsMetrics();
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetricDefinitions getServiceMetrics(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        return monitorResourceService.getServiceMetrics(clusterId, serviceName);
    }

    /**
     * Role-level definitions need all three path variables, while service-level definitions stop
     * at the service name.
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIMetricDefinitions getRoleMetrics(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
        @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName) {
        return monitorResourceService.getRoleMetrics(clusterId, serviceName, roleName);
    }

}
