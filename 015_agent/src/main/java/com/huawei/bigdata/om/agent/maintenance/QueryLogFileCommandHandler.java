/*
 * Parses the parameter as a LogFileNameQueryRequest and passes it, together with the response, to
 * the injected QueryLogFile; no input check is done here before parsing.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.logsearch.core.QueryLogFile;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class QueryLogFileCommandHandler implements MaintenanceCommandHandler{

    private static final Logger LOG = LoggerFactory.getLogger(QueryLogFileCommandHandler.class);
    
    @Autowired
    private QueryLogFile queryLogFile;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LogFileNameQueryRequest logFileNameQueryRequest = JsonUtil.json2Object(param,LogFileNameQueryRequest.class);
        // The response object is handed over as is, so its result and status come from
        // QueryLogFile.
        queryLogFile.execute(logFileNameQueryRequest,response);
    }

}
