/*
 * Carries an ErrorCodeWizard beside the usual message and cause. The wizard constructors take
 * their message from the entry, while the message-only constructors keep the default entry.
 */
package com.huawei.bigdata.common.exception;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

/**
 * A job management failure, with the error code entry that tells which.
 */
public class JobException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Because of this default, getWizard never returns null: a null wizard argument fails in
     * getErrDesc before it could be assigned.
     */
    private ErrorCodeWizard wizard = ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED;

    public JobException(String message) {
        super(message);
    }

    public JobException(String message, Throwable cause) {
        super(message, cause);
    }

    public JobException(ErrorCodeWizard wizard) {
        super(wizard.getErrDesc());
        this.wizard = wizard;
    }

    public JobException(ErrorCodeWizard wizard, Throwable cause) {
        super(wizard.getErrDesc(), cause);
        this.wizard = wizard;
    }

    public ErrorCodeWizard getWizard() {
        return wizard;
    }
}
