/*
 * Describes a cluster to its peer inside a heartbeat reply: its numeric id, its name, health
 * entries for its services and its total CPU core count.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * serviceInfoList starts as an empty list; clusterId and totalCpuCores default to 0 and
 * clusterName to null until set.
 */
@XmlRootElement(name = "syncClusterInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SyncClusterInfo {

    /**
     * 集群ID
     */
    private int clusterId;

    /**
     * 集群名称
     */
    private String clusterName;

    /**
     * 集群中的service健康信息列表
     */
    private List<SyncServiceInfo> serviceInfoList = new ArrayList<>();

    /**
     * 集群CPU核数
     */
    private int totalCpuCores;
}
