/*
 * Rejects an empty parameter; otherwise it parses the parameter as a JSON ProcessRequest and
 * passes both the request and the response to the injected ProcessDataInfo, which decides the
 * outcome.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.process.ProcessDataInfo;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.process.ProcessRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Process Command Handler
 */
public class ProcessCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessCommandHandler.class);

    @Autowired
    private ProcessDataInfo processDataInfo;

    /**
     * Constructor
     */
    public ProcessCommandHandler() {

    }

    @Override
    public void execute(String param,MaintenanceActionResponse response) {
        // Null or empty input is marked failed here, and any non-empty string goes to JSON parsing
        // with no further checks.
        if (StringUtils.isEmpty(param)) {
            LOG.info("Error format {}", param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }
        ProcessRequest processRequest = JsonUtil.json2Object(param,ProcessRequest.class);
        // This handler sets no status on this path; the response's status and result come from
        // processDataInfo.
        processDataInfo.execute(processRequest,response);
    }
}
