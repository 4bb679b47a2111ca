package com.huawei.bigdata.om.controller.stackcollect;

/**
 * 超时回调接口
 */
public interface TimeoutCallback {
    /**
     * 超时后回调函数
     */
    void onTimeout();
}
