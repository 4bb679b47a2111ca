/*
 * Holds a role-name filter and paging values. limit and offset are primitives, so both read 0 when
 * never set.
 */
package com.huawei.bigdata.om.web.security.iam;

/**
 * A page of the manager's roles whose name matches an expression.
 */
public class IAMListRoleRequest
{
    private String queryRoleName;

    private int limit;

    /**
     * Nothing here rejects negative values or checks limit against offset.
     */
    private int offset;

    public String getQueryRoleName()
    {
        return queryRoleName;
    }

    public void setQueryRoleName(String queryRoleName)
    {
        this.queryRoleName = queryRoleName;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }
}
