/*
 * Eight constants; the combined ones join the single codes with underscores.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum NodeHostType
{
    MN, CN, DN, MN_CN, MN_DN, CN_DN, MN_CN_DN, NOTUSE
}
