/*
 * Describes one host for the API as the XML root element queryHostData; FIELD access binds the
 * private fields directly, and Lombok @Data generates the accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "queryHostData")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostData {

    // 主机名
    private String hostName;
    private String ip;

    // 主机类型
    private APIRoleType hostType;
    /**
     * The CPU, memory, disk and space figures are kept as strings, so they are written exactly as
     * set.
     */
    private String cpuCores;
    private String platform;
    private String totalMemory;
    private String diskCount;
    private String totalSpace;
    /**
     * Defaults to an empty string, so an unset cluster name is written as an empty element rather
     * than left out.
     */
    private String clusterName = "";

    public enum APIRoleType
    {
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
