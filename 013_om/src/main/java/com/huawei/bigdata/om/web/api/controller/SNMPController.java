/*
 * Reads and replaces the SNMP configuration through two handlers that pass straight through to the
 * injected SNMPResourceService: the read returns the config with 200, and the modify takes a whole
 * config as a required JSON body and answers 204 with no body.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;
import com.huawei.bigdata.om.web.api.service.SNMPResourceService;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SNMPController implements ISNMPController {
    @Autowired
    private SNMPResourceService snmpResourceService;

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APISNMPConfig getSnmpConfig() {
        return snmpResourceService.getSnmpConfig();
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifySNMPConfig(@ApiParam("配置")
    @RequestBody
        APISNMPConfig config) {
        snmpResourceService.modifySNMPConfig(config);
    }
}
