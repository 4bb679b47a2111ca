/*
 * Resolves replace(text, search, replacement) by splitting the arguments on quotes, commas and
 * spaces and replacing every occurrence; "ABCDEF", "A", "B" gives "BBCDEF".
 */
package com.huawei.bigdata.om.controller.configupdate.expr;

import com.huawei.bigdata.om.controller.configupdate.ConfigContext;

import org.apache.commons.lang3.StringUtils;

/**
 * replace函数的解析类
 * 形如：%{replace("ABCDEF", "A", "B")}，其中第一个参数表示字符串，第二个参数表示需要替换的字符串，第三个参数表示替换成的字符串
 *
 */
public class ReplaceResolver extends ExprResolver {

    private static final int ARGS_LENGTH = 3;

    @Override
    public String resolve(ConfigContext context, String argStr) {

        // Anything but exactly three tokens, such as an empty replacement string that yields no
        // token, returns null.
        String[] args = StringUtils.split(argStr,"\", ");
        if(args.length != ARGS_LENGTH){
            return null;
        }
        return StringUtils.replace(args[0],args[1],args[2]);
    }
}
