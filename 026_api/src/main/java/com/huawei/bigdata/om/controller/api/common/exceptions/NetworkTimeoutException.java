package com.huawei.bigdata.om.controller.api.common.exceptions;

/**
 * Thrown when a node does not answer within the network timeout.
 */
public class NetworkTimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NetworkTimeoutException(String message) {
        super(message);
    }
}
