package com.huawei.bigdata.om.web.model.security;

/**
 * A single command kind: the create-table option.
 */
public enum CommandType {
    /**
     * Create table option
     */
    SET_CREATE_TABLE
}
