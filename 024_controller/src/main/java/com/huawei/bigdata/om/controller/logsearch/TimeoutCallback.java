/*
 * Callback a log search invokes when its timeout expires.
 */
package com.huawei.bigdata.om.controller.logsearch;

public interface TimeoutCallback {
    void onTimeout();
}
