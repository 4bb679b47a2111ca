package com.huawei.bigdata.om.disaster.api.model.protect;

/**
 * The stage of a switchover between the active and the standby cluster, told to each plug-in.
 */
public enum State {
    SWITCHING,
    SWITCHED,
    SWITCH_FAILED
}
