/*
 * Names one report metric by name, ID and type, bound to XML by field under the root element
 * monitorReportMetricBaseInfo, with Lombok accessors.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "monitorReportMetricBaseInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorReportMetricBaseInfo {
    private String metricName;
    private String metricID;
    private MonitorMetricType metricType;

    @Override
    public String toString() {
        // Lombok keeps this hand-written toString, which reads every field through its getter.
        return "MonitorReportMetricBaseInfo(metricName=" + this.getMetricName() + ", metricID=" + this.getMetricID() + ", metricType=" + this.getMetricType() + ")";
    }
}
