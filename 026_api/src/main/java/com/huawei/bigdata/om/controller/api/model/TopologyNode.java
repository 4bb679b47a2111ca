/*
 * Serializable host entry of a topology: cluster id, host name, addresses and its role instances,
 * which start as an empty list.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class TopologyNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String businessIpAddress;

    private int clusterId;

    private String hostName;

    private String ipAddress;

    private List<TopologyRoleInstance> roleInstances = new ArrayList<>();
}
