/*
 * Resolves the om.webserver.proxyip variable to the controller's maintain IP, read from the
 * ControllerPropertyReader this class receives and passed through OMSUtil.addBracketForIP.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.util.OMSUtil;

/**
 * 变量{om.webserver.proxyip}，获取maintainIP
 * 
 */
public class WebServerProxyIp extends AbstractSsoVariable
{

    /**
     * Also the key this class is registered under in VariableRegistry.
     */
    public final static String EXPRESSION_FOR_WS_PROXYIP = "om.webserver.proxyip";
    
    @Override
    public String getControllerPropetyValue(ControllerPropertyReader propertyReader)
    {
        String controllerPropertyValue = propertyReader.getMaintainIP();
        return OMSUtil.addBracketForIP(controllerPropertyValue);
    }
    
    @Override
    public String define()
    {
        return EXPRESSION_FOR_WS_PROXYIP;
    }
}
