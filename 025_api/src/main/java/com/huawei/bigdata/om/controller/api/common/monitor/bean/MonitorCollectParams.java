/*
 * Serializable JAXB bean under the root element params, bound by field. Every field starts as an
 * empty string, so a freshly built instance carries no nulls.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 监控项采集参数
 */
@Data
@XmlRootElement(name = "params")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorCollectParams implements Serializable {
    private String queryType = "";
    private String queryObject = "";
    // 实例
    private String instanceName = "";
    private String reportName = "";

    public MonitorCollectParams() {
    }

}
