package com.huawei.bigdata.executor.fibean;

/**
 * The outcome of an operation on the manager.
 */
public enum State {
    COMPLETE,
    FAILED
}
