package com.huawei.bigdata.om.controller.service.maintenance;

import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionNodeResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

/**
 * 发送rpc请求到NodeAgent
 *
 */
public interface MaintenanceClient {
    /**
     * 发送remote请求
     */
    MaintenanceActionResponse maintenance(MaintenanceAction maintenanceAction);

    /**
     * 根据ID查询执行结果
     */
    MaintenanceActionResponse queryMaintenanceResultById(String taskId);
    /**
     * 查询当前结点的操作执行结果
     */
    MaintenanceActionNodeResponse queryMaintenanceResult();
}
