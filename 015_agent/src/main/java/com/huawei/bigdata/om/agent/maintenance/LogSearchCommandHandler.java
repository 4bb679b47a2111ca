/*
 * Parses the JSON parameter into a LogSearchRequest and hands it to the injected LogSearchEngine.
 * The response is then marked successful whenever that call returns without throwing. The engine
 * never receives the response, so no search result is carried back through it.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.logsearch.core.LogSearchEngine;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchRequest;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class LogSearchCommandHandler implements MaintenanceCommandHandler {
    @Autowired
    private LogSearchEngine logSearchEngine;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LogSearchRequest searchRequest = JsonUtil.json2Object(param, LogSearchRequest.class);

        // 执行日志搜索
        logSearchEngine.execute(searchRequest);

        // 直接设置response为成功
        MaintenanceActionResponseSupport.setSuccess(response);
    }
}
