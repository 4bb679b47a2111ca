/*
 * Carries one address pattern, on top of whatever Request supplies; it is null until set.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * The addresses an address pattern covers.
 */
public class GetExpandIPListRequest extends Request
{
    /**
     * Kept as text and passed on as given.
     */
    private String pattern;

    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }
}
