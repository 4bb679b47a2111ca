/*
 * Five states reported by Node and MonitorDataForBarPie, including UNKNOWN and NA.
 */
package com.huawei.bigdata.om.web.model.cluster;

public enum Health
{
    GOOD,
    CONCERNING,
    BAD,
    UNKNOWN,
    NA,
}
