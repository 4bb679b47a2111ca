/*
 * Holds host count, CPU cores, platform and total memory as the XML root queryHostsInfo.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "queryHostsInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostsInfo {

    /**
     * Fields start at zero or empty, so a fresh instance reports no nulls.
     */
    private long hostCount = 0;

    // CPU核数
    private long cpuCores = 0;

    // 操作系统版本
    private String platform = "";

    // 总内存
    private long totalMemory = 0;
}
