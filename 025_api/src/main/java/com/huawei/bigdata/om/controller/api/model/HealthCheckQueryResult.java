/*
 * Carries a list of health-check profiles together with a count that is stored separately. JAXB
 * binds it to XML field by field, and Lombok's @Data adds equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "healthCheckQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class HealthCheckQueryResult {

    /**
     * Starts as an empty list, so getReports returns non-null until setReports stores null.
     */
    private List<HealthCheckProfile> reports = new ArrayList<>();
    private int totalSize;

    public List<HealthCheckProfile> getReports() {
        return reports;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setReports(List<HealthCheckProfile> reports) {
        this.reports = reports;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
