/*
 * Maps the monitoring dump configuration endpoints onto MonitorDumpResourceService. A read returns
 * the current APIMonitorDumpConfig with status 200. An update passes the request body on and
 * returns 204 with no content.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.monitordump.APIMonitorDumpConfig;
import com.huawei.bigdata.om.web.api.service.MonitorDumpResourceService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 监控转储配置控制类
 */

@RestController
public class MonitorDumpController implements IMonitorDumpController {

    @Autowired
    private MonitorDumpResourceService monitorDumpResourceService;


    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIMonitorDumpConfig getMonitorDumpConfig() {
        return monitorDumpResourceService.getMonitorDumpConfig();
    }

    /**
     * The body is handed to the service exactly as received, with no checks in this class.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyMonitorDumpConfig(@ApiParam("配置") @RequestBody APIMonitorDumpConfig config) {
        monitorDumpResourceService.modifyMonitorDumpConfig(config);
    }
}
