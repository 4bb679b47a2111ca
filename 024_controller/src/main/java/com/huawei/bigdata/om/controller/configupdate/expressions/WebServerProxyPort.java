/*
 * Resolves the om.webserver.proxyport variable to the httpd reverse-proxy port read from the
 * ControllerPropertyReader it receives, returned unchanged with no bracket or scheme added.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;

/**
 * 变量{om.webserver.proxyport}，获取httpdReverseProxyPort
 * 
 */
public class WebServerProxyPort extends AbstractSsoVariable
{
    /**
     * Registry key, matching define().
     */
    public final static String EXPRESSION_FOR_WS_PROXYPORT = "om.webserver.proxyport";
    
    @Override
    public String getControllerPropetyValue(ControllerPropertyReader propertyReader)
    {
        return propertyReader.getHttpdReverseProxyPort();
    }
    
    @Override
    public String define()
    {
        return EXPRESSION_FOR_WS_PROXYPORT;
    }
}
