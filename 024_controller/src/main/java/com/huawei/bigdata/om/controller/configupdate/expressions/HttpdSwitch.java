/*
 * Exposes the controller's HTTPD switch as the om.httpd.switch variable. The AbstractSsoVariable
 * base calls this override with a property reader, and the switch value is turned into text with
 * toString.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;

/**
 * 判断HTTPD开关是否开启
 */
public class HttpdSwitch extends AbstractSsoVariable
{

    public static final String EXPRESSION_FOR_HTTPD_SWITH = "om.httpd.switch";
    
    @Override
    public String getControllerPropetyValue(ControllerPropertyReader cpr)
    {
        return cpr.getHttpdSwitch().toString();
    }
    
    @Override
    public String define()
    {
        return EXPRESSION_FOR_HTTPD_SWITH;
    }

}
