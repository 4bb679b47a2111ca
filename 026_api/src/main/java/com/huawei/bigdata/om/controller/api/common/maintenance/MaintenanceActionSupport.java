package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * Helpers for maintenance actions. An action id is "taskId-instanceId-nodeIp", for example
 * "12-0-192.168.0.1"; the task and instance ids are read back from its first two parts.
 */
public final class MaintenanceActionSupport {
    private static final String SPLIT_STRING = "-";

    private MaintenanceActionSupport() {
    }

    public static String constructActionId(int taskId, int instanceId, String nodeIp) {
        return constructActionId(String.valueOf(taskId), String.valueOf(instanceId), nodeIp);
    }

    public static String constructActionId(String taskId, String instanceId, String nodeIp) {
        return taskId + SPLIT_STRING + instanceId + SPLIT_STRING + nodeIp;
    }

    public static String getTaskId(String actionId) {
        return part(actionId, 0);
    }

    public static String getInstanceId(String actionId) {
        return part(actionId, 1);
    }

    /**
     * A response for the action, its id built from the task, instance and node; updateTime stays 0.
     */
    public static MaintenanceActionResponse createActionResponse(int taskId, String status, String result,
        long recvReqTime, String description, String nodeIp, int instanceId) {
        return new MaintenanceActionResponse().setTaskId(taskId).setStatus(status).setResult(result)
            .setRecvReqTime(recvReqTime).setDescription(description).setNodeIp(nodeIp).setInstanceId(instanceId)
            .setActionId(constructActionId(taskId, instanceId, nodeIp));
    }

    private static String part(String actionId, int index) {
        if (actionId == null) {
            return null;
        }
        String[] parts = actionId.split(SPLIT_STRING);
        return parts.length > index ? parts[index] : null;
    }
}
