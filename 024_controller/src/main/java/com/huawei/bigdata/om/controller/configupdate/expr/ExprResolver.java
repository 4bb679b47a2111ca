package com.huawei.bigdata.om.controller.configupdate.expr;

import com.huawei.bigdata.om.controller.configupdate.ConfigContext;

/**
 *  配置更新的简单表达式替换类。
 *  内部一些动态解析的名字（属性名等）可能会包含在表达式中，需要通过表达式解析进行替换。
 *
 *  为了和ConfigResolver分离，提出这个类
 *
 *
 */
public abstract class ExprResolver {
    /**
     * 对配置进行替换并返回替换值
     *
     * @param context 替换配置需要的一些相关信息
     * @param argStr ARG列表，以","分隔
     * @return 替换值
     */
    public  abstract String resolve(ConfigContext context, String argStr);
}
