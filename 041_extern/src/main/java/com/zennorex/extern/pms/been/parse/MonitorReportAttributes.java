/*
 * Wraps the attribute elements found under an attributes element in a single list property.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "attributes")
public class MonitorReportAttributes implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MonitorReportAttribute> monitorReportAttributes;

    /**
     * Each repeated attribute child lands in this list; the field starts null, so the getter
     * returns null until a list is set.
     */
    @XmlElement(name = "attribute")
    public void setMonitorReportAttributes(List<MonitorReportAttribute> monitorReportAttributes) {
        this.monitorReportAttributes = monitorReportAttributes;
    }
}
