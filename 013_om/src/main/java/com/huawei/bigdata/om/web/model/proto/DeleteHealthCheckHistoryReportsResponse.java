/*
 * Lists the health check history report files that could not be deleted.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckHistoryReportFileName;

import java.util.ArrayList;
import java.util.List;

public class DeleteHealthCheckHistoryReportsResponse {

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null until the
     * setter replaces it.
     */
    private List<HealthCheckHistoryReportFileName> deleteFailedList = new ArrayList<>();

    public List<HealthCheckHistoryReportFileName> getDeleteFailedList() {
        return deleteFailedList;
    }

    public void setDeleteFailedList(List<HealthCheckHistoryReportFileName> deleteFailedList) {
        this.deleteFailedList = deleteFailedList;
    }
}
