/*
 * Wraps one string: the no-argument constructor leaves it null, the other stores the given value
 * as is.
 */
package com.huawei.bigdata.om.web.model.monitor;

/**
 * A key figure shown as plain text.
 */
public class TextValue
{
    private String value;

    public TextValue()
    {
    }

    public TextValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
