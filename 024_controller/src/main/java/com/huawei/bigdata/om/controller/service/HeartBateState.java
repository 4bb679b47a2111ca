/*
 * Enumerates the two states a heartbeat can be reported in.
 */
package com.huawei.bigdata.om.controller.service;

public enum HeartBateState {
    //表示状态为心跳正常
    NORMAL,
    //表示状态为滚动中
    ROLLING
}
