/*
 * Parses the JSON parameter into a LogBrowseRequest and lets the injected LogBrowser execute it
 * and fill the response; this handler sets no status itself.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.logsearch.core.LogBrowser;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LogBrowseCommandHandler implements MaintenanceCommandHandler{
    private static final Logger LOG = LoggerFactory.getLogger(LogBrowseCommandHandler.class);

    /**
     * Filled by Spring autowiring, so the handler must be created as a Spring bean.
     */
    @Autowired
    private LogBrowser logBrowser;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LogBrowseRequest logBrowseRequest = JsonUtil.json2Object(param, LogBrowseRequest.class);

        logBrowser.execute(logBrowseRequest, response);
    }

}
