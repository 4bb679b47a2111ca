package com.huawei.bigdata.om.controller.api.common.backup.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Result of one backup or recovery plug-in call: the result text, its code, details and the
 * package name it concerns.
 */
@Data
public class OperateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;

    private ResultCode errorCode;

    private String detailInfo;

    private String packageName;

    /**
     * State of a plug-in operation.
     */
    public enum ResultCode {
        RUNNING, SUCCESS, STOPPED, TIMEOUT, FAILURE
    }
}
