/*
 * Resolves om.maintain.proxyip through the AbstractSsoVariable hook, which passes in a controller
 * property reader. The value is the controller IP passed through OMSUtil.addBracketForIP.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.util.OMSUtil;

/**
 * 
 * MaintainProxyIp 实现类
 * 
 * 
 */
public class MaintainProxyIp extends AbstractSsoVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_OM_PROXYIP = "om.maintain.proxyip";

    @Override
    public String getControllerPropetyValue(ControllerPropertyReader controllerPropertyReader) {
        // The value is the controller IP itself, not a separately configured proxy address.
        return OMSUtil.addBracketForIP(controllerPropertyReader.getControllerIP());
    }
    
    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_OM_PROXYIP;
    }

}
