/*
 * Aggregate host and disk totals, marshalled as XML through its fields.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Counts are primitive longs, so they default to 0 when absent.
 */
@Data
@XmlRootElement(name = "queryDisksInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryDisksInfo {
    //主机数
    private long hostCount;

    // 磁盘数
    private long diskCount;

    // 磁盘空间
    private String totalSpace;
}
