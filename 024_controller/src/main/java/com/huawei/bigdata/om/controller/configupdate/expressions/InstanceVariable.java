/*
 * Base for expressions resolved per role instance; it answers true to isInstanceExpression unless
 * a subclass overrides it.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

/**
 * <p>
 * 字符替换时，在使用该类的替换逻辑前，
 * 需考虑是否可以使用ResourceVariable.java中的通用替换逻辑。
 * </p>
 * 可能导致修改参数时，从非实例配置文件复制为实例配置文件，
 * 导致存在部分实例属性值异常。
 */
public abstract class InstanceVariable implements ICustomVariable {
    @Override
    public boolean isInstanceExpression() {
        return true;
    }
}
