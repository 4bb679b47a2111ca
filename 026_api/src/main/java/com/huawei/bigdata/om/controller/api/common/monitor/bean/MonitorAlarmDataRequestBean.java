/*
 * Serializable query for the alarm data of one metric, bound by JAXB through its fields, with
 * accessors generated by Lombok.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "MonitorAlarmDataRequestBean")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorAlarmDataRequestBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 4749184957663437147L;

    /**
     * Start and end times default to -1 and the cluster id to 0 when a caller does not set them.
     */
    private long startTime = -1;

    private long endTime = -1;

    private int clusterId = 0;

    private String serviceName = "";

    private String metricName;

    private String metricID;

    private MonitorMetricType metricType;

    /**
     * Replaces Lombok's generated toString and leaves out metricID and metricType.
     */
    @Override
    public String toString() {
        return "MonitorReportDataRequestBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", clusterId=" + clusterId +
                ", serviceName=" + serviceName +
                ", metricName=" + metricName +
                '}';
    }

}
