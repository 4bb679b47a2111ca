package com.huawei.bigdata.om.author.plugin.extern.common;

/**
 * Whether a synchronized user is independent.
 */
public enum IndepdtType {
    ON, OFF
}
