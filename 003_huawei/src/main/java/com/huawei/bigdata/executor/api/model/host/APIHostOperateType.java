package com.huawei.bigdata.executor.api.model.host;

/**
 * Host Operate Type, Reinstall Host and Replace Host
 */
public enum APIHostOperateType {

    /**
     * replace Host
     */
    REPLACE_HOST,

    /**
     * Reinstall Host
     */
    REINSTALL_HOST

}
