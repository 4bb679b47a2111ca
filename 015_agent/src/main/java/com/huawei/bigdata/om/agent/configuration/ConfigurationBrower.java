/*
 * Serves a configuration file's content: it reads the file named in the browse request from that
 * request's directory and wraps name and content in a ConfigFile. It returns this as JSON in the
 * maintenance response.
 */
package com.huawei.bigdata.om.agent.configuration;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationBrower {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationBrower.class);
    private static final String LINE_BREAK = "\n";

    /**
     * The response is filled in place; nothing is returned.
     */
    public void execute(ConfigurationBrowseRequest configurationBrowseRequest, MaintenanceActionResponse response) {
        String fileDir = configurationBrowseRequest.getFileDir();
        String fileName = configurationBrowseRequest.getFileName();

        ConfigFile configFile = new ConfigFile();
        String content = FileUtil.readContentFromFile(fileDir, fileName);

        configFile.setName(fileName);
        configFile.setContent(content);

        response.setResult(JsonUtil.object2Json(configFile));
        // Success is set whatever readContentFromFile returned for the file.
        MaintenanceActionResponseSupport.setSuccess(response);
    }

}
