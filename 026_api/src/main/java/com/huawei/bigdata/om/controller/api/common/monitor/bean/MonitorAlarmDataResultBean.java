/*
 * Holds one collected metric reading with its time, value, cluster, service, name, level, ID and
 * type. It binds to XML by field under the root element monitorAlarmDataResultBean, and Lombok
 * adds accessors, equals and hashCode.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "monitorAlarmDataResultBean")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorAlarmDataResultBean {
    private static final long serialVersionUID = -1228126208442215564L;

    private long metricTime;       // 采集时的metric时间
    private int metricValue;       // 采集时的metric值
    private int clusterId;         // 采集时的metric集群id

    private String serviceName;    // 采集时的metric服务名
    private String metricName;     // 采集时的metric名
    private String level;          // 采集时的metric指标等级
    private String metricID;       // 采集时的metric ID
    private MonitorMetricType metricType; //采集时的metric指标类型

    @Override
    public String toString() {
        // Lombok keeps this hand-written toString, which prints only time, value and cluster ID,
        // so names, level, ID and type never appear in its text.
        return "MonitorAlarmDataResultBean{" +
                "metricTime=" + metricTime +
                ", metricValue=" + metricValue +
                ", clusterId=" + clusterId +
                '}';
    }
}
