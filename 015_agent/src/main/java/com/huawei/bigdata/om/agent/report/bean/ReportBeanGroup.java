/*
 * JAXB root for a <reports> document that wraps a list of ReportBasicBean entries, each read from
 * a repeated <report> child element.
 */
package com.huawei.bigdata.om.agent.report.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "reports")
public class ReportBeanGroup {

    /**
     * Starts as an empty list, so a fresh group can be added to without a null check; the setter
     * can still replace it with null.
     */
    private List<ReportBasicBean> reportBeans = new ArrayList<ReportBasicBean>();

    /**
     * @return the reportBeans
     */
    public List<ReportBasicBean> getReportBeans() {
        return reportBeans;
    }

    /**
     * @param reportBeans the reportBeans to set
     */
    @XmlElement(name = "report")
    public void setReportBeans(List<ReportBasicBean> reportBeans) {
        this.reportBeans = reportBeans;
    }

    @Override
    public String toString() {
        return "ReportBeanGroup [reportBeans=" + reportBeans + "]";
    }

}
