/*
 * Copies SSO server settings (IP, port, mode, login and logout URLs) field by field between the
 * API model and the maintenance request and response objects, without validating or converting any
 * value.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.web.api.model.auth.APISsoServerInfo;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoResponse;

public class SsoConverter {
    /**
     * Builds the outgoing request from API input; convert2APISsoServerInfo maps the same five
     * fields in the other direction.
     */
    public static SsoServerInfoRequest convert2SsoInfoRequest(APISsoServerInfo apiSsoServerInfoRequest) {
        SsoServerInfoRequest ssoServerInfoRequest = new SsoServerInfoRequest();

        // sso ip
        ssoServerInfoRequest.setSsoIp(apiSsoServerInfoRequest.getSsoIp());

        // sso port
        ssoServerInfoRequest.setSsoPort(apiSsoServerInfoRequest.getSsoPort());

        // 模式
        ssoServerInfoRequest.setMode(apiSsoServerInfoRequest.getMode());

        // sso 登录 url
        ssoServerInfoRequest.setLoginUrl(apiSsoServerInfoRequest.getLoginUrl());

        // sso 登出 url
        ssoServerInfoRequest.setLogoutUrl(apiSsoServerInfoRequest.getLogoutUrl());
        return ssoServerInfoRequest;
    }

    /**
     * Reverse mapping from the maintenance response back to the API model; a null response throws
     * NullPointerException.
     */
    public static APISsoServerInfo convert2APISsoServerInfo(SsoServerInfoResponse response) {
        APISsoServerInfo apiSsoServerInfoResponse = new APISsoServerInfo();
        // sso ip
        apiSsoServerInfoResponse.setSsoIp(response.getSsoIp());

        // sso port
        apiSsoServerInfoResponse.setSsoPort(response.getSsoPort());

        // sso 登录 url
        apiSsoServerInfoResponse.setLoginUrl(response.getLoginUrl());

        // sso 登出 url
        apiSsoServerInfoResponse.setLogoutUrl(response.getLogoutUrl());

        // 模式
        apiSsoServerInfoResponse.setMode(response.getMode());
        return apiSsoServerInfoResponse;
    }
}
