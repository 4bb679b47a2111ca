/*
 * Lists the four calculation kinds a CalculateDataBean can carry.
 */
package com.zennorex.extern.pms;

public enum DataCalculateType
{
    ADD,
    SUBTRACT,
    MULTIPLICATE,
    DEVISION;
}
