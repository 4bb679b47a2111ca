/*
 * Plain text inside a configuration value. It evaluates to its own stored string whatever entity
 * is given, and it answers false to isInstanceExpression.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * 普通类型的表达式处理类
 */
public class Literal implements ExpressionEval {
    private final String expression;

    public Literal(String expression) {
        this.expression = expression;
    }

    @Override
    public String getValue(ManagedEntity fsm) {
        return expression;
    }

    @Override
    public boolean isInstanceExpression() {
        return false;
    }
}
