/*
 * Serves two REST endpoints for third-party SSO server information. One converts the API body into
 * an SsoServerInfoRequest and hands it to SsoResourceService to refresh, answering 204 with no
 * body; the other fetches the current info from the same service and converts it back to the API
 * model.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.converter.SsoConverter;
import com.huawei.bigdata.om.web.api.model.auth.APISsoServerInfo;
import com.huawei.bigdata.om.web.api.service.SsoResourceService;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoResponse;

import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SsoController implements ISsoController {
    private static final Logger LOG = LoggerFactory.getLogger(SsoController.class);

    @Autowired
    private SsoResourceService ssoResourceService;

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void refreshSsoInfo(
        @ApiParam(value = "第三方sso服务信息", required = true) @RequestBody APISsoServerInfo apiSsoServerInfoRequest) {
        LOG.info("Begin to Refresh SsoInfo.");
        // The API model is converted before the call because the resource service works on the
        // maintenance request type, not the API type.
        SsoServerInfoRequest ssoServerInfoRequest = SsoConverter.convert2SsoInfoRequest(apiSsoServerInfoRequest);
        ssoResourceService.refreshSsoInfo(ssoServerInfoRequest);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APISsoServerInfo getSsoInfo() {
        LOG.info("Begin to Get SsoInfo.");
        // The service's response is returned only after conversion to the API model.
        SsoServerInfoResponse response = ssoResourceService.getSsoInfo();
        return SsoConverter.convert2APISsoServerInfo(response);
    }
}
