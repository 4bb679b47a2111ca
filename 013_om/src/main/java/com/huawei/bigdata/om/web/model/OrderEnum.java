/*
 * Sort directions; toString returns the stored text, desc or asc, which matches each constant's
 * name.
 */
package com.huawei.bigdata.om.web.model;

public enum OrderEnum
{
    desc("desc"),asc("asc");

    private String description;

    private OrderEnum(String description)
    {
        this.description = description;

    }

    @Override
    public String toString()
    {
        return description;
    }

}
