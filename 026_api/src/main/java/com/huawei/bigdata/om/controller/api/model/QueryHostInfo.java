/*
 * A host record for the API with XML root queryHostInfo that holds CPU cores and total memory as
 * long numbers; it is Serializable, and Lombok @Data generates its accessors.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "queryHostInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 主机名
    private String hostName;

    private String ip;

    // 主机类型
    private com.huawei.bigdata.om.controller.api.model.APIRoleType hostType;

    // CPU核数
    private long cpuCores;

    // 操作系统版本
    private String platform;

    // 总内存
    private long totalMemory;

    // 所属集群名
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
