/*
 * Receives a compressed dispatch of metric properties and expands it with
 * DispatchThreadUtils.decompressStr. It parses the JSON into a MeticulousMetricPropertiesDispatch
 * and passes that to the ReportTaskContextHandler singleton to update the report task context. An
 * empty parameter, or an IOException during decompression or parsing, fails the response. Success
 * is set only after updateTaskContext returns.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.huawei.bigdata.om.agent.report.ReportTaskContextHandler;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricPropertiesDispatch;
import com.huawei.bigdata.om.controller.api.common.utils.DispatchThreadUtils;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorReportCommandHandle implements MaintenanceCommandHandler {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportCommandHandle.class);

    private final ObjectMapper objParser = new ObjectMapper();

    /**
     * The singleton is fetched once per handler instance, and every execute call updates that same
     * context.
     */
    private ReportTaskContextHandler taskContextHandler = ReportTaskContextHandler.getInstance();

    public MonitorReportCommandHandle() {
        objParser.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        // Unknown JSON fields are skipped; FAIL_ON_EMPTY_BEANS affects only serialization, which
        // this handler never performs.
        objParser.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public void execute(String param, MaintenanceActionResponse response) {

        if (StringUtils.isEmpty(param)) {
            LOG.info("Error format {}", param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        try {
            MeticulousMetricPropertiesDispatch config =
                    objParser.readValue(DispatchThreadUtils.decompressStr(param),
                            MeticulousMetricPropertiesDispatch.class);
            LOG.info("get new config{}", config);
            // Runs only after parsing succeeds, so a bad payload never changes the current task
            // context.
            taskContextHandler.updateTaskContext(config);

            LOG.debug("Get new config {}", config);

            MaintenanceActionResponseSupport.setSuccess(response);
        } catch (IOException e) {
            LOG.info("Error when parse config {}", param, e);
            MaintenanceActionResponseSupport.setFailed(response);
        }
    }
}
