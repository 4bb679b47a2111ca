package com.huawei.bigdata.om.controller.api.common.process;

/**
 * The health of one process as its node agent's checkers see it.
 */
public enum ProcessHealthState {
    GOOD, CONCERNING, BAD, UNKNOWN, NA
}
