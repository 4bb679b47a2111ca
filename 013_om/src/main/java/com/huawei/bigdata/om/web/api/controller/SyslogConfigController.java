/*
 * Serves syslog configuration over REST, passing reads and writes straight to
 * SyslogResourceService; a read returns 200 with the config, a write returns 204 with no body.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig;
import com.huawei.bigdata.om.web.api.service.SyslogResourceService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SyslogConfigController implements ISyslogController {
    @Autowired
    private SyslogResourceService syslogResourceService;

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APISyslogConfig getSyslogConfig() {
        return syslogResourceService.getSyslogConfig();
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void modifySyslogConfig(@ApiParam("配置") @RequestBody APISyslogConfig config) {
        // The config body is handed over unchanged, with no checks made in this controller.
        syslogResourceService.modifySyslogConfig(config);
    }
}
