package com.huawei.bigdata.om.controller.api.common.data.update;

/**
 * 升级方向
 */
public enum UpdateDirection {
    /**
     * 升级
     */
    UPDATE,

    /**
     * 回退
     */
    ROLLBACK
}
