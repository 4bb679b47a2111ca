/*
 * Adds define to expression evaluation: define returns the variable key that an evaluator answers
 * to.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

public interface ICustomVariable extends ExpressionEval
{
    String define();

}
