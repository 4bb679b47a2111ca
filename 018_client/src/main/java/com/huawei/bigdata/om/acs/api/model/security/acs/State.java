package com.huawei.bigdata.om.acs.api.model.security.acs;

/**
 * State of a batch operation.
 */
public enum State {
    COMPLETE, PARTIALLY_COMPLETE, FAILED
}
