/*
 * Serializable view of one cluster host: its addresses, hardware and OS details, usage figures,
 * health and operational states, and the role instances and expansion cards on it. Usage and size
 * figures are kept as preformatted strings, so no arithmetic happens here.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;

import lombok.Data;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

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

    private String noOfCPUs;

    private EntityHealthState nodeStatus;

    private EntityState operationalState;

    private String rack;

    private String totalHardDiskSpace;

    private String totalMemory;

    private String totalSwapMemory;

    private String az;

    private int clusterId;

    private String clusterName;

    private String cpuArchitecture;

    private String diskCount;

    private List<ExpandCard> expandCards;

    /**
     * Starts as a zero-length array, so the getter returns no null until a setter replaces it; the
     * getter hands out the array itself, not a copy.
     */
    private FileSystemDetails[] fileSystemDetails = new FileSystemDetails[0];

    private String firewallOn;

    private String hardwareTypeOfBoards;

    private NodeHostType hostType;

    private Collection<RoleInstance> instances;

    private String maintenanceMode;

    private String networkRead;

    private String networkWrite;

    private String nodeGroup;

    private NodeOmsType nodeOmsType;

    private String osType;

    private String osVersion;

    private String physicalNoOfCPUs;

    /**
     * A Boolean wrapper, so it has three states: true, false and null.
     */
    private Boolean exclusiveMachine;

    /**
     * Null when the node does not say (the web console clears it before showing a node).
     */
    public Boolean isExclusiveMachine() {
        return exclusiveMachine;
    }
}
