package com.huawei.bigdata.om.controller.api.common.exceptions;

/**
 * Thrown when a service has no role that can check whether the service is up.
 */
public class LackCheckServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LackCheckServiceException(String message) {
        super(message);
    }
}
