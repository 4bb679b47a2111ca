/*
 * Runs a monitor collection for one installed process instance on this node and returns the
 * collected table as JSON. execute parses the request and scans the node's installed processes for
 * the entry whose key has the requested instance name as its third underscore-separated segment.
 * It then loads a collector plugin for that process, fills the shared collectContext through
 * initCollectContext and calls collect. The collectContext and reportInstance fields live on the
 * handler and are overwritten on every call, so each execute replaces what the previous one set.
 * Any exception during plugin lookup or collection marks the response failed and sets no result.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.report.ReportCollectHandler;
import com.huawei.bigdata.om.agent.report.ReportProcessAdapter;
import com.huawei.bigdata.om.agent.report.ReportTaskContextHandler;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.extern.monitor.bean.CollectContext;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorCollectRequest;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Monitor Resource Command Handler
 */
public class MonitorResourceCommandHandler implements MaintenanceCommandHandler {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportCommandHandle.class);

    private static final String EXTERNAL_CONF_FILE = "monitorExternal.properties";

    @Autowired
    private NodeContext nodeContext;

    /**
     * Index into the underscore-split process key that is compared with the instance name; for a
     * key such as "a_b_c_d", segment 2 is "c".
     */
    private int instanceIndex = 2;

    /**
     * Reused across calls; initCollectContext replaces both of its property sets before each
     * collect.
     */
    private CollectContext collectContext = new CollectContext();

    private IMonitorCollectReportAdapter reportInstance = null;

    private ReportTaskContextHandler contextHandler = ReportTaskContextHandler.getInstance();

    /**
     * Constructor
     */
    public MonitorResourceCommandHandler() {

    }

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        LOG.info("start execute from agent param = {}",param);
        // Null or empty input fails here, before any JSON parsing.
        if (StringUtils.isEmpty(param)) {
            LOG.info("Error format {}", param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        MonitorCollectRequest monitorCollectRequest = JsonUtil.json2Object(param,MonitorCollectRequest.class);

        // These stay empty when no installed process matches, and the plugin lookup then runs with
        // an empty process name.
        String processName = "";
        String confDir = "";
        String name = "";

        Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap =
                nodeContext.getInstalledProcesses();

        // Every entry is checked and the loop never exits early, so if several keys share the same
        // instance segment, the last one iterated wins.
        for (Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process> entry : processMap.entrySet()) {
            String[] keyArray = entry.getKey().split("_");

            if (keyArray[instanceIndex].equals(monitorCollectRequest.getInstanceName())) {
                com.huawei.bigdata.om.controller.api.common.process.Process process = entry.getValue();
                name = process.getName();
                processName = entry.getKey();
                confDir = process.getConfDir();
            }
        }

        LOG.info("start execute from agent get param processName = {},confDir = {}",processName,confDir);

        DataTable dataTable = new DataTable();

        // Lookup, context setup and collection share one catch, so a failure at any step returns a
        // failed response with no result set.
        try {
            reportInstance = ReportCollectHandler.getInstance().getProcessMonitorInstance(ReportProcessAdapter
                    .getInstance().getPluginPathByProcessName(processName,processMap), processName);
            initCollectContext(confDir,name);
            LOG.info("start execute from agent get param reportInstance = {}",reportInstance);
            monitorCollectRequest.setCollectContext(collectContext);
            dataTable =  reportInstance.collect(monitorCollectRequest);
        } catch (Exception e) {
            LOG.info("Exception date :",e);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }
        LOG.info("Get date from agent dataTable = {}",dataTable);
        // The result is set only on the success path.
        response.setResult(JsonUtil.object2Json(dataTable));
        MaintenanceActionResponseSupport.setSuccess(response);
    }

    /**
     * Builds the context handed to the collector: user properties looked up by process name, and
     * component properties read from monitorExternal.properties in the process's configuration
     * directory.
     */
    private void initCollectContext(String configPath,String name) {
        Properties userProperties = contextHandler.getUserPropertiesByName(name);
        LOG.info("User properties is {}.", userProperties);
        collectContext.setUserProperties(userProperties);

        try {
            Properties properties = ConfigurationUtil.loadPropertiesFromFile(configPath, EXTERNAL_CONF_FILE);
            LOG.info("External properties is {}.", properties);
            collectContext.setComponentProperties(properties);
        } catch (IOException e) {
            LOG.error("Read monitorExternal.properties file failed.", e);
            collectContext.setComponentProperties(new Properties());
        }
    }

}
