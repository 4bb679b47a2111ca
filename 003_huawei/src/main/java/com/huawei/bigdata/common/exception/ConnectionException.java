package com.huawei.bigdata.common.exception;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

/**
 * A JDBC connection test failure, with the error code entry that tells which.
 */
public class ConnectionException extends BaseException {
    private static final long serialVersionUID = 1L;

    private final ErrorCodeWizard wizard;

    public ConnectionException(ErrorCodeWizard wizard) {
        super(wizard.getErrDesc());
        this.wizard = wizard;
    }

    public ErrorCodeWizard getWizard() {
        return wizard;
    }
}
