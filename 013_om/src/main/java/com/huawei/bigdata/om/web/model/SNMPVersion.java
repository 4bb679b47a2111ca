/*
 * Pairs each SNMP version with an integer code read through getValue: 1 for v2c and 3 for v3.
 */
package com.huawei.bigdata.om.web.model;

public enum SNMPVersion
{
    VERSION_V2C(1),VERSION_V3(3);

    private int value;

    private SNMPVersion(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
