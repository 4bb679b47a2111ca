/*
 * Thin service entry that forwards authentication requests to the service registered as
 * AUTHENTICATION_SERVICE and returns its Result unchanged; its lifecycle methods do nothing.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.service.IAuthenticateService;
import com.huawei.bigdata.om.acs.api.service.IAuthenticateServiceXml;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

/**
 * 认证服务
 *
 */
@Controller
public class AuthenticationXmlService extends AbstractService implements IAuthenticateServiceXml {
    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationXmlService.class);

    public AuthenticationXmlService() {
        super(ServiceName.AUTHENTICATION_XML_SERVICE.getServiceName());
    }

    /**
     * 初始化service
     * 
     */
    @Override
    public void init() throws Exception {
    }

    /**
     * 启动service
     * 
     */
    @Override
    public void start() throws Exception {

    }

    /**
     * 停止service
     * 
     */
    @Override
    public void stop() throws Exception {

    }


    /**
     * 封装认证Service供接Service调用，返回认证结果值
     */
    public Result doAuthentication(AuthenticationRequest authenticationRequest) {
        LOG.info("user account login xml.");
        // The target is looked up in AccountServiceMain on every call rather than cached, so it
        // must be registered before a request arrives. The request, even a null one, is passed on
        // unchecked, and codes such as -1 for a missing user name come back as they are.
        IAuthenticateService authenticateService =
                (IAuthenticateService)AccountServiceMain.getInstance().getService(ServiceName.AUTHENTICATION_SERVICE);

        return authenticateService.doAuthentication(authenticationRequest);
    }
}
