/*
 * Takes its message from the wizard's error description and keeps the wizard for callers, so a
 * null wizard fails inside the constructor.
 */
package com.huawei.bigdata.common.exception;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

/**
 * Kerberos login of the executor's user failed.
 */
public class AuthwithKerberosException extends BaseException {
    private static final long serialVersionUID = 1L;

    private final ErrorCodeWizard wizard;

    public AuthwithKerberosException(ErrorCodeWizard wizard) {
        super(wizard.getErrDesc());
        this.wizard = wizard;
    }

    public ErrorCodeWizard getWizard() {
        return wizard;
    }
}
