package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

/**
 * Node filter condition
 *
 */
@Data
public class NodeFilterCondition {
    /**
     * cluster id
     */
    private int clusterId = 0;

    /**
     * host type
     */
    private String hostType = "";

    /**
     * name filter string
     */
    private String hostName = "";
    /**
     * ip filter string
     */
    private String ip = "";
    /**
     * business ip filter string
     */
    private String businessIp = "";
    /**
     * rack name filter string
     */
    private String rack = "";
    /**
     * node group name filter string
     */
    private String nodeGroup = "";
    /**
     * fuzzy match flag
     */
    private boolean rackFuzzyMatch = true;

    /**
     * health state filter info
     */
    private String health = "";

    /**
     * operational status filter info
     */
    private String operationalStatus = "";

    /**
     * running status filter info
     */
    private String runningStatus = "";

    /**
     * service filter string
     */
    private String service = "";
    /**
     * role filter string
     */
    private String roles = "";

    /**
     * fuzzyMatch
     */
    private boolean fuzzyMatch = true;

    /**
     * os type
     */
    private String osType = "";

    /**
     * Platform type
     */
    private String platform = "";

    /**
     * Disk upper %
     */
    private Double diskUpper = 100.0;

    /**
     * Disk lower %
     */
    private Double diskLower = 0.0;

    /**
     * Mem upper %
     */
    private Double memUpper = 100.0;

    /**
     * Mem lower %
     */
    private Double memLower = 0.0;

    /**
     * Cpu upper %
     */
    private Double cpuUpper = 100.0;

    /**
     * Cpu lower %
     */
    private Double cpuLower = 0.0;

    /**
     * NetworkReadSpeed lower
     */
    private Double networkReadSpeedLower = 0.0;

    /**
     * NetworkReadSpeed upper
     */
    private Double networkReadSpeedUpper = Double.MAX_VALUE;

    /**
     * NetworkWriteSpeed lower
     */
    private Double networkWriteSpeedLower = 0.0;

    /**
     * NetworkWriteSpeed upper
     */
    private Double networkWriteSpeedUpper = Double.MAX_VALUE;

    /**
     * Whether service roles are included
     */
    private boolean isIncludeServiceRoles = true;

    /***
     * Physical CPU
     */
    private String physicalCpu = "";

    /**
     * GPU number
     */
    private Integer gpuNumber = null;

    /**
     * GPU model
     */
    private String gpuModel = "";

    /**
     * AZ
     */
    private String az = "";

    /**
     * Whether it is an exclusive host
     */
    private String exclusiveMachine = "";

}
