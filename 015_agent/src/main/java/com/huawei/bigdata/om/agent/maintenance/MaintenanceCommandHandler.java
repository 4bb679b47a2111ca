/*
 * Contract each maintenance command implements: take the raw parameter string and record the
 * outcome on the response.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

public interface MaintenanceCommandHandler {
    void execute(String param, MaintenanceActionResponse response);

}
