/*
 * Holds the overall status of a maintenance operation plus one result per instance, and derives
 * from them a single status string for logging.
 */
package com.huawei.bigdata.om.web.model.proto.maintenance;

import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;

import java.util.List;

public class MaintenanceResponse {
    private String status;

    private List<MaintenanceInstanceResponse> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<MaintenanceInstanceResponse> getResult() {
        return result;
    }

    public void setResult(List<MaintenanceInstanceResponse> result) {
        this.result = result;
    }

    /**
     * Returns FAILED as soon as any instance result has status FAILED, otherwise the overall
     * status as is; e.g. with two results whose second is FAILED, the answer is FAILED whatever
     * status holds.
     */
    public String queryOperationStatus() {
        String statusForLog = status;
        // result must be set before this call, since the loop reads it directly; an empty list
        // falls through and returns status unchanged.
        for (MaintenanceInstanceResponse instanceResp : result) {
            if (MaintenanceStatusEnum.FAILED.toString().equals(instanceResp.getStatus())) {
                statusForLog = MaintenanceStatusEnum.FAILED.toString();
                break;
            }
        }
        return statusForLog;
    }
}
