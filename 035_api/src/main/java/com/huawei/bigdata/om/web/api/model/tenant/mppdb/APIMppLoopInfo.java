/*
 * Describes one loop of hosts: its ID and name, its member hosts, and aggregate CPU cores, memory,
 * disk space and host count.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMppLoopInfo {

    @ApiModelProperty(value = "环ID")
    private String loopID;

    @ApiModelProperty(value = "环名稱")
    private String loopName;

    /**
     * Starts empty; nothing here keeps totalNum equal to the list size.
     */
    @ApiModelProperty(value = "主机列表")
    private List<APIMppLogicClusterHost> hosts = new ArrayList<>();

    /**
     * All totals start at zero until they are filled in.
     */
    @ApiModelProperty(value = "环cpu总数")
    private int cpuCores = 0;

    @ApiModelProperty(value = "环内存")
    private double memory = 0d;

    @ApiModelProperty(value = "环存储空间")
    private double diskSpace = 0d;

    @ApiModelProperty(value = "主机总数")
    private int totalNum = 0;
}
