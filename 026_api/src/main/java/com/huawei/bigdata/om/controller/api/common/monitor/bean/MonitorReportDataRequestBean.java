/*
 * Report data request item that adds a time range and a cluster id to the fields inherited from
 * MonitorReportMetricBaseInfo. It is Serializable and bound to XML by field.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;

@XmlRootElement(name = "monitorReportDataRequestBean")
@XmlAccessorType(XmlAccessType.FIELD)
@EqualsAndHashCode(callSuper = false)
@Data
public class MonitorReportDataRequestBean extends MonitorReportMetricBaseInfo implements Serializable {
    private static final long serialVersionUID = 4749184957663437147L;

    /**
     * 请求的开始时间
     */
    private long startTime = -1L;
    /**
     * 请求的结束时间
     */
    private long endTime = -1L;
    /**
     * 集群 ID
     */
    private int clusterId = 0;

    @Override
    public String toString() {
        // The explicit toString takes the place of the one @Data would generate, and it prints
        // only the three fields declared in this class.
        return "MonitorReportDataRequestBean{" + "startTime=" + startTime + ", endTime=" + endTime + ", clusterId="
                + clusterId + '}';
    }
}
