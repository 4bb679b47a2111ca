/*
 * Parses the parameter as a QueryCommandRequest, runs it through a new QueryCommandExecutor and
 * returns the executor's response as JSON. Whenever execution returns without throwing, the
 * response is marked successful.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.command.core.QueryCommandExecutor;
import com.huawei.bigdata.om.agent.command.model.QueryCommandRequest;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

public class QueryCommandHandler implements MaintenanceCommandHandler {

    private QueryCommandExecutor queryCommandExecutor;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        QueryCommandRequest request = JsonUtil.json2Object(param, QueryCommandRequest.class);
        // A fresh executor is created on every call and stored in the field, replacing the
        // previous one.
        queryCommandExecutor = new QueryCommandExecutor();
        QueryCommandResponse res = queryCommandExecutor.execute(request);
        response.setResult(JsonUtil.object2Json(res));
        MaintenanceActionResponseSupport.setSuccess(response);
    }
}
