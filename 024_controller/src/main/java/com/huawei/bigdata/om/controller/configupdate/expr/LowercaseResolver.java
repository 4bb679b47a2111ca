/*
 * Resolves the expression by lowercasing its raw argument string, passing null through as null.
 */
package com.huawei.bigdata.om.controller.configupdate.expr;

import com.huawei.bigdata.om.controller.configupdate.ConfigContext;

import org.apache.commons.lang3.StringUtils;

/**
 * 全部转换为小写
 *
 */
public class LowercaseResolver extends ExprResolver {
    @Override
    public String resolve(ConfigContext context, String argStr) {
        return StringUtils.lowerCase(argStr);
    }
}
