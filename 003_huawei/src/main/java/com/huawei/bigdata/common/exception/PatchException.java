package com.huawei.bigdata.common.exception;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

/**
 * A patch step failed; the error code entry tells which, and the failed nodes where.
 */
public class PatchException extends BaseException {
    private static final long serialVersionUID = 1L;

    private final ErrorCodeWizard errorCodeWizard;

    /**
     * The nodes the step failed on, comma separated; null when it did not fail on nodes.
     */
    private String failedNodes;

    public PatchException(String message, ErrorCodeWizard errorCodeWizard) {
        super(message);
        this.errorCodeWizard = errorCodeWizard;
    }

    public PatchException(String message, ErrorCodeWizard errorCodeWizard, String failedNodes) {
        super(message);
        this.errorCodeWizard = errorCodeWizard;
        this.failedNodes = failedNodes;
    }

    public ErrorCodeWizard getErrorCodeWizard() {
        return errorCodeWizard;
    }

    public String getFailedNodes() {
        return failedNodes;
    }
}
