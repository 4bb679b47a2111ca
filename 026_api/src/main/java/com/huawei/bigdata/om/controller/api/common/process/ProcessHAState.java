package com.huawei.bigdata.om.controller.api.common.process;

public enum ProcessHAState {
    ACTIVE, NONE, OBSERVER, STANDBY, UNKNOWN
}
