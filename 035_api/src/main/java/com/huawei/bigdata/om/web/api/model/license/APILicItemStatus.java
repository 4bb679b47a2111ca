/*
 * Lists the four authorization states of a license control item, each built with a fixed integer
 * id from 0 to 3.
 */
package com.huawei.bigdata.om.web.api.model.license;

/**
 * license的控制项授权状态
 */
public enum APILicItemStatus {
    /**
     * 未授权
     */
    UNLIC(0),

    /**
     * 正常
     */
    NORMAL(1),

    /**
     * 过期
     */
    EXPIRED(2),

    /**
     * 超限
     */
    EXCEEDED(3);

    private int id;

    private APILicItemStatus(int id) {
        this.id = id;
    }
}
