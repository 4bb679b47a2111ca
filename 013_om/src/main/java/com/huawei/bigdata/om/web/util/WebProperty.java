/*
 * Gives static access to two property-reader beans, looking each one up by bean name through
 * ToolSpring on every call with no caching here, so callers need no injection.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.web.model.InvalidParamPropertyReader;
import com.huawei.bigdata.om.web.model.WebPropertyReader;

/**
 * 读取web文件
 *
 */
public class WebProperty {

    /**
     * 获取WebPropertyReader实例
     * @return WebPropertyReader
     */
    public static WebPropertyReader getWebPropertyReader() {
        return ToolSpring.getBean("webPropertyReader");
    }

    /**
     * 获取InvalidParamPropertyReader实例
     * @return InvalidParamPropertyReader
     */
    public static InvalidParamPropertyReader getInvalidParamPropertyReader() {
        InvalidParamPropertyReader invalidParamPropertyReader
                = ToolSpring.getBean("invalidParamPropertyReader");
        return invalidParamPropertyReader;
    }
}
