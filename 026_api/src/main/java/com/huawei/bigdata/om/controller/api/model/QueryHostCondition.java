package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 主机查询的条件
 *
 */
@Data
@XmlRootElement(name = "queryHostCondition")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryHostCondition {

    // cpu核数
    private String cpuCore;

    // 操作系统平台
    private String platform;

    //指定内存
    private String memory;

    // 集群id
    private int clusterId;
}
