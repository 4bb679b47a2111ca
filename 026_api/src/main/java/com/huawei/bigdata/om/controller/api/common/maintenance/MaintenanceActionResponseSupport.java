package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * Helpers for maintenance action responses: marking the outcome, copying, and deciding when a
 * kept response is too old.
 */
public final class MaintenanceActionResponseSupport {
    private MaintenanceActionResponseSupport() {
    }

    public static void setSuccess(MaintenanceActionResponse response) {
        response.setStatus(MaintenanceStatusEnum.COMPLETE.toString());
    }

    public static void setFailed(MaintenanceActionResponse response) {
        response.setStatus(MaintenanceStatusEnum.FAILED.toString());
    }

    /**
     * A copy with the same fields; the action id is rebuilt from the task, instance and node.
     */
    public static MaintenanceActionResponse duplicate(MaintenanceActionResponse response) {
        return MaintenanceActionSupport.createActionResponse(response.getTaskId(), response.getStatus(),
            response.getResult(), response.getRecvReqTime(), response.getDescription(), response.getNodeIp(),
            response.getInstanceId()).setUpdateTime(response.getUpdateTime());
    }

    /**
     * A response is kept only while both its age since the request and since its last update are
     * below their limits. For curTime 1000, recvReqTime 400 and handleTimeOut 500 it is discarded.
     */
    public static boolean isNeedDiscard(MaintenanceActionResponse response, long curTime, long handleTimeOut,
        long updateTimeOut) {
        return curTime - response.getRecvReqTime() >= handleTimeOut
            || curTime - response.getUpdateTime() >= updateTimeOut;
    }
}
