/*
 * A host record with XML root queryHostLightInfo that carries business IP, rack and cluster id
 * instead of the hardware figures in QueryHostData; Lombok @Data generates its accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "queryHostLightInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostLightInfo {

    // 主机名
    private String hostName;

    private String ip;

    private String businessIp;

    // 主机类型
    private APIRoleType hostType;

    private String rack;

    /**
     * This is a primitive, so an unset id reads as 0.
     */
    private int clusterId;

    public enum APIRoleType {
        MN,
        CN,
        DN,
        MN_CN,
        MN_DN,
        CN_DN,
        MN_CN_DN,
        NOTUSE
    }
}
