/*
 * Resolves om.maintain.proxyport through the AbstractSsoVariable hook, which passes in a
 * controller property reader; the value is the reader's httpd forward-proxy port.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;

/**
 * 
 * MaintainProxyPort 实现类
 * 
 * 
 */
public class MaintainProxyPort extends AbstractSsoVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_OM_PROXYPORT = "om.maintain.proxyport";

    @Override
    public String getControllerPropetyValue(ControllerPropertyReader controllerPropertyReader) {
        // Returned as the reader's string, with no parsing or range check.
        return controllerPropertyReader.getHttpdForwardProxyPort();
    }
    
    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_OM_PROXYPORT;
    }

}
