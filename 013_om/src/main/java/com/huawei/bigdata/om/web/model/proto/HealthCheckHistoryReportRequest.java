/*
 * Request listing health check history report file names; reportsList starts empty, so the getter
 * returns an empty list rather than null until the setter replaces it.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckHistoryReportFileName;

import java.util.ArrayList;
import java.util.List;

public class HealthCheckHistoryReportRequest {

    private List<HealthCheckHistoryReportFileName> reportsList = new ArrayList<>();

    public List<HealthCheckHistoryReportFileName> getReportsList() {
        return reportsList;
    }

    public void setReportsList(List<HealthCheckHistoryReportFileName> reportsList) {
        this.reportsList = reportsList;
    }

}
