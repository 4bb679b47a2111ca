/*
 * Per-host disk summary bound to XML through its fields, so field names are element names.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * clusterName defaults to empty, so when unset it still marshals as an empty element.
 */
@Data
@XmlRootElement(name = "queryDiskInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryDiskInfo {

    // 主机名
    private String hostName;
    // ip地址
    private String ip;
    // 主机类型
    private APIRoleType hostType;
    // 磁盘数
    private long diskCount;
    // 磁盘空间
    private String totalSpace;
    // 集群名称
    private String clusterName = "";
}
