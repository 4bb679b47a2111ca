/*
 * Placeholder evaluator that resolves every expression to an empty string, whatever entity it
 * gets, and reports that it does not depend on a role instance.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public class EmptyVariable implements ExpressionEval
{
    /**
     * {@inheritDoc}
     */

    @Override
    public String getValue(ManagedEntity fsm)
    {
        return "";
    }
    
    /**
     * {@inheritDoc}
     */

    @Override
    public boolean isInstanceExpression()
    {
        return false;
    }
}
