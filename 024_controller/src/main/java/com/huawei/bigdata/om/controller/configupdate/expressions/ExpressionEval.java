package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

public interface ExpressionEval
{
    /**
     * Resolves the variable for one entity. Some implementations return null when it doesn't
     * apply, and others return an empty string.
     */
    public String getValue(ManagedEntity<?, ?, ?> entity);

    /**
     * whether the value is got from ManagedRoleInstance based on current user defined variable.
     * e.g., %{ip} gets business ip from ManagedRoleInstance.
     */
    public boolean isInstanceExpression();

}
