/*
 * JAXB root element monitorReportDataRequest that holds a list of report request beans. Lombok
 * generates the getter and setter. Because the field has no @XmlElement, field binding writes it
 * under its own name, reportDataRequestBeanList.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

@XmlRootElement(name = "monitorReportDataRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Setter
@Getter
public class MonitorReportDataRequest {
    /**
     * Null after the no-arg constructor until set or unmarshalled.
     */
    private List<MonitorReportDataRequestBean> reportDataRequestBeanList;
    public MonitorReportDataRequest() {
    }

    /**
     * 构造函数
     *
     * @param reportDataRequestBeanList 上报数据请求列表
     */
    public MonitorReportDataRequest(List<MonitorReportDataRequestBean> reportDataRequestBeanList) {
        this.reportDataRequestBeanList = reportDataRequestBeanList;
    }

    @Override
    public String toString() {
        // Reads the list through the getter, and prints null when it is unset.
        return "MonitorReportDataRequest(reportDataRequestBeanList=" + this.getReportDataRequestBeanList() + ")";
    }
}
