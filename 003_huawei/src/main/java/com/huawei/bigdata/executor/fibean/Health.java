/*
 * Lists health grades from GOOD to BAD, plus UNKNOWN and NA.
 */
package com.huawei.bigdata.executor.fibean;

public enum Health {
    GOOD,
    CONCERNING,
    BAD,
    UNKNOWN,
    NA,

}
