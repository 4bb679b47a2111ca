package com.huawei.bigdata.om.common.login.exception;

/**
 * FirstTimeResetPasswordException for the reason of first time access to change password
 */
public class FirstTimeResetPasswordException extends Exception {
    private static final long serialVersionUID = -6753690202162465982L;

    /**
     * Checked exception whose only content is the reason text, with no cause.
     */
    public FirstTimeResetPasswordException(String reason) {
        super(reason);
    }

}
