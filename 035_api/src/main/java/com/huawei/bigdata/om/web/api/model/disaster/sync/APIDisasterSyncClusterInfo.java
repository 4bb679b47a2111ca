/*
 * Carries one cluster's identity, its list of service entries and its total CPU core count as a
 * Lombok data holder that Swagger documents for the API. Getters and setters are written out by
 * hand, so Lombok generates only the members still missing, such as equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSyncClusterInfo {
    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty("集群名称")
    private String clusterName;

    @ApiModelProperty("服务列表")
    private List<APIDisasterSyncServiceInfo> serviceInfoList = new ArrayList<>();

    @ApiModelProperty("cpu核总量")
    private int totalCpuCores = 0;

    public APIDisasterSyncClusterInfo() {
    }

    public int getClusterId() {
        return clusterId;
    }

    public String getClusterName() {
        return clusterName;
    }

    /**
     * Returns the stored list itself, so anything a caller adds to it changes this object.
     */
    public List<APIDisasterSyncServiceInfo> getServiceInfoList() {
        return serviceInfoList;
    }

    public int getTotalCpuCores() {
        return totalCpuCores;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setServiceInfoList(List<APIDisasterSyncServiceInfo> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }

    public void setTotalCpuCores(int totalCpuCores) {
        this.totalCpuCores = totalCpuCores;
    }
}
