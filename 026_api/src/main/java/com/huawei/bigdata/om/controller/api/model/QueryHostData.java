/*
 * One host's hardware summary as an XML element; JAXB binds fields directly, so renaming a field
 * renames its element.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * diskCount is a String here, unlike the long in QueryDiskInfo; clusterName defaults to empty.
 */
@Data
@XmlRootElement(name = "queryHostData")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostData {
    // 主机名
    private String hostName;
    // ip地址
    private String ip;
    // 主机类型
    private APIRoleType hostType;
    // 主机核数
    private String cpuCores;
    // 操作系统平台
    private String platform;
    // 内存总容量
    private String totalMemory;
    // 磁盘数目
    private String diskCount;
    // 磁盘空间
    private String totalSpace;
    // 集群名称
    private String clusterName = "";
}
