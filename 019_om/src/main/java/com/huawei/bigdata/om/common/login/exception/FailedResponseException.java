package com.huawei.bigdata.om.common.login.exception;

/**
 * FailedResponseException for the reason of get failed response
 */
public class FailedResponseException extends RuntimeException {

    private static final long serialVersionUID = 2416107516803428029L;

    /**
     * Unchecked, so callers need not declare it. Holds only the message.
     */
    public FailedResponseException(String reason) {
        super(reason);
    }

}
