package com.huawei.hadoop.om.rest.exception;

/**
 * A node or the manager could not be reached for longer than the caller waits.
 */
public class NetWorkAbnormalException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NetWorkAbnormalException(String reason) {
        super(reason);
    }

    public NetWorkAbnormalException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
