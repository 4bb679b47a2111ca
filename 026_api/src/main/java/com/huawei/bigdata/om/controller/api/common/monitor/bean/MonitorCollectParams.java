/*
 * Four string query parameters of a collect request, bound to XML by field under the root element
 * params.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/***
 * 采集请求参数
 *
 * queryType: 查询类型
 * queryObject：查询对象
 * instanceName：实例名称
 * reportName: 报表名称
 */
@XmlRootElement(name = "params")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorCollectParams implements Serializable {
    /**
     * Fields start empty rather than null until a setter replaces them.
     */
    private String queryType  = "";
    private String queryObject = "";
    private String instanceName = "";
    private String reportName = "";
}
