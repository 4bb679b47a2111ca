/*
 * Turns the JSON parameter into a ConfigurationBrowseRequest and hands it, with the response, to
 * the injected ConfigurationBrower, which fills the response. This handler sets no status itself
 * and does not validate the parameter.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.configuration.ConfigurationBrower;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfigurationBrowerCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationBrowerCommandHandler.class);

    /**
     * Filled by Spring autowiring, so the handler must be created as a Spring bean or this field
     * stays null.
     */
    @Autowired
    private ConfigurationBrower configurationBrower;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        ConfigurationBrowseRequest configurationBrowseRequest = JsonUtil.json2Object(param,
                ConfigurationBrowseRequest.class);

        configurationBrower.execute(configurationBrowseRequest, response);
    }
}
