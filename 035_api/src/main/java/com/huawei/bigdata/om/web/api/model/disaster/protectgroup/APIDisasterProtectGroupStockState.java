/*
 * Stock copy states held by the stock result's stockCopyState field.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

/**
 * 存量复制状态
 */
public enum APIDisasterProtectGroupStockState {
    RUNNING,
    COMPLETE,
    FAILURE,
    NA
}
