package com.huawei.bigdata.common.exception;

/**
 * The manager did not answer a user query.
 */
public class QueryUserFailedException extends BaseException {
    private static final long serialVersionUID = 1L;

    public QueryUserFailedException(String message) {
        super(message);
    }

    public QueryUserFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
