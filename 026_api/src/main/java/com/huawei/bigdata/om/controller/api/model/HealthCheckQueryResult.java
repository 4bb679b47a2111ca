package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Carries a page of health check reports plus a total count, bound to XML by field access.
 */
@Data
@XmlRootElement(name = "healthCheckQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class HealthCheckQueryResult {
    private List<HealthCheckProfile> reports;

    /**
     * Set separately and never computed from reports, so it can differ from reports.size().
     */
    private int totalSize;

    /**
     * Starts reports as an empty list so callers can add entries without a null check.
     */
    public HealthCheckQueryResult() {
        reports = new ArrayList<>();
    }
}
