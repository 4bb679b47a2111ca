/*
 * Unchecked exception for failures while operating on accounts; its prefix constant starts
 * messages about failed default-account registration.
 */
package com.huawei.bigdata.om.controller.acs.exception;

public class AccountOperException extends RuntimeException {
    private static final long serialVersionUID = -846660421494476631L;

    public static final String REGISTER_ERROR_MSG_PREFIX = "Register default accounts failed. Cause:";

    public AccountOperException(String msg) {
        super(msg);
    }
}
