/*
 * Holds a user-name filter with a page size and start position. Both ints default to 0 when they
 * are not set.
 */
package com.huawei.bigdata.om.web.security.iam;

/**
 * A page of the manager's users whose name matches an expression.
 */
public class IAMListUserRequest
{
    private String queryUserName;

    private int limit;

    /**
     * No range check is done here, so negative or very large values pass through unchanged.
     */
    private int offset;

    public String getQueryUserName()
    {
        return queryUserName;
    }

    public void setQueryUserName(String queryUserName)
    {
        this.queryUserName = queryUserName;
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
