/*
 * Wraps one string with no parsing or checks; it stays null until setVersion runs.
 */
package com.huawei.bigdata.om.web.model;

/**
 * The version of the manager.
 */
public class OmsVersion
{
    private String version;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
