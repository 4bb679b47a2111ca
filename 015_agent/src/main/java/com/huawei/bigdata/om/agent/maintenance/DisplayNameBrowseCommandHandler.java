/*
 * Parses the JSON parameter into a DisplayNameBrowseRequest and passes it, with the response, to
 * the injected DisplayNameBrowser, which fills the response. No validation or status setting
 * happens in this handler.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.servicebrowse.DisplayNameBrowser;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameBrowseRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DisplayNameBrowseCommandHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(DisplayNameBrowseCommandHandler.class);

    /**
     * Filled by Spring autowiring, so the handler only works when created as a Spring bean.
     */
    @Autowired
    private DisplayNameBrowser displayNameBrowser;

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        DisplayNameBrowseRequest displayNameBrowseRequest = JsonUtil.json2Object(param,
                DisplayNameBrowseRequest.class);

        displayNameBrowser.execute(displayNameBrowseRequest, response);
    }
}
