/*
 * JAXB root element monitorReportDataResult that wraps a list of report result beans. Lombok
 * generates the accessors. The list is bound under its field name and is null until set.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@XmlRootElement(name = "monitorReportDataResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorReportDataResult {
    private List<MonitorReportDataResultBean> reportDataResultBeanList;

    @Override
    public String toString() {
        // Reads the list through the getter.
        return "MonitorReportDataResult(reportDataResultBeanList=" + this.getReportDataResultBeanList() + ")";
    }
}
