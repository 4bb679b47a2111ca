package com.huawei.bigdata.om.controller.operation;

/**
 * ABORTED marks execution that was terminated, which is kept separate from FAILURE.
 */
public enum ResultStatus {
    /*执行成功*/
    SUCCESS,
    /*执行警告*/
    WARN,
    /*执行失败*/
    FAILURE,
    /*终止执行*/
    ABORTED
}
