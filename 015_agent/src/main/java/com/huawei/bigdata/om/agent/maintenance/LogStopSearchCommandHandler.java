/*
 * Parses a LogStopSearchRequest from JSON and passes it to the injected LogSearchEngine through
 * the execute overload that takes stop requests. The response is reported successful as soon as
 * that call returns; nothing else about the outcome is checked.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.logsearch.core.LogSearchEngine;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogStopSearchRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class LogStopSearchCommandHandler implements MaintenanceCommandHandler {

    /**
     * Filled by Spring autowiring, so the handler must be created as a Spring bean.
     */
    @Autowired
    private LogSearchEngine logSearchEngine;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LogStopSearchRequest logStopSearchRequest = JsonUtil.json2Object(param, LogStopSearchRequest.class);

        // 执行结束搜索
        logSearchEngine.execute(logStopSearchRequest);

        // 直接设置response为成功
        MaintenanceActionResponseSupport.setSuccess(response);
    }
}
