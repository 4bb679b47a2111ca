/*
 * A collect request naming target IPs, cluster, service and nested query parameters, bound to XML
 * by field under root monitorCollectRequest.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/***
 * 采集请求
 *
 * ipList：ip列表
 * clusterId: 集群id
 * serviceName：服务名称
 * params：查询参数
 */
@XmlRootElement(name = "monitorCollectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorCollectRequest implements Serializable {
    private List<String> ipList = new ArrayList<>();
    private String clusterId  = "";
    private String serviceName = "";
    /**
     * Defaults to an empty params bean, so getParams() is non-null until a setter replaces it.
     */
    private MonitorCollectParams params = new MonitorCollectParams();
}
