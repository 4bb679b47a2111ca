/*
 * Lists three isolation command actions, each paired with a fixed integer code returned by
 * getCode.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

public enum IsolationCommandAction {
    DETACH_HOST(0),
    BATCH_START_INSTANCE(1),
    ATTACH_HOST(2);

    private final int code;

    IsolationCommandAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
