/*
 * Lists the health check history report files that could not be exported.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckHistoryReportFileName;

import java.util.ArrayList;
import java.util.List;

public class ExportHealthCheckHistoryReportsResponse {

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until the
     * setter replaces it.
     */
    private List<HealthCheckHistoryReportFileName> exportFailedList = new ArrayList<>();

    public List<HealthCheckHistoryReportFileName> getExportFailedList() {
        return exportFailedList;
    }

    public void setExportFailedList(List<HealthCheckHistoryReportFileName> exportFailedList) {
        this.exportFailedList = exportFailedList;
    }
}
