/*
 * Root of a reports document, holding each report child as a MonitorReportBasic in one list.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "reports")
public class MonitorReportBasicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a new instance yields no reports rather than null from the
     * getter.
     */
    private List<MonitorReportBasic> monitorReportBasics = new ArrayList<>();

    @XmlElement(name = "report")
    public void setMonitorReportBasics(List<MonitorReportBasic> monitorReportBasics) {
        this.monitorReportBasics = monitorReportBasics;
    }
}
