/*
 * Lightweight host record with management and business addresses, rack and cluster, bound to XML
 * through its fields.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * clusterId is a primitive int, so an absent value reads as 0.
 */
@Data
@XmlRootElement(name = "queryHostLightInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostLightInfo {
    // 主机名称
    private String hostName;
    // 管理ip地址
    private String ip;
    // 业务ip地址
    private String businessIp;
    // 主机类型
    private APIRoleType hostType;
    // 机架信息
    private String rack;
    // 集群ID
    private int clusterId;

}
