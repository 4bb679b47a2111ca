/*
 * Gives the two sort directions; toString returns the lowercase words desc and asc.
 */
package com.huawei.bigdata.executor.fibean;

public enum OrderEnum
{
    desc("desc"), asc("asc");
    private String description;
    OrderEnum(String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        return description;
    }
}
