package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    private String availableHardDiskSpace;

    private String availableMemory;

    private String availableSwapMemory;

    private String businessIpAddress;

    private String cpuUsage;

    private EntityHealthState healthStatus;

    private String hostName;

    private String id;

    private String ipAddress;

    private String name;

    private int noOfCPUs;

    private EntityHealthState nodeStatus;

    private EntityState operationalState;

    private String rack;

    private String totalHardDiskSpace;

    private String totalMemory;

    private String totalSwapMemory;
}
