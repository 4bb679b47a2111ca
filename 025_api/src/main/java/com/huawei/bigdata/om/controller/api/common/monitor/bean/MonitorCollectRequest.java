/*
 * Serializable JAXB request under the root monitorCollectRequest, bound by field, so the IP list
 * element takes the field name IpList. All fields start non-null: an empty list, empty strings and
 * a default MonitorCollectParams.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 监控项采集请求
 */
@Data
@XmlRootElement(name = "monitorCollectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorCollectRequest implements Serializable {
    private List<String> IpList = new ArrayList<String>();
    private String clusterId = "";
    private String serviceName = "";
    private MonitorCollectParams params = new MonitorCollectParams();

    public MonitorCollectRequest() {
    }

}
