package com.huawei.bigdata.om.common.login.exception;

/**
 * GetClientException for the reason of get client failed
 */
public class GetClientException extends Exception {
    private static final long serialVersionUID = -6890940304245280346L;

    /**
     * Checked exception that carries only a reason message, with no cause.
     */
    public GetClientException(String reason) {
        super(reason);
    }
}
