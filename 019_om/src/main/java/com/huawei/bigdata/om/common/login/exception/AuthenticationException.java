/*
 * Checked exception carrying only a reason message, with no cause attached.
 */
package com.huawei.bigdata.om.common.login.exception;

public class AuthenticationException extends Exception {
    private static final long serialVersionUID = -3019563361633288877L;

    public AuthenticationException(String reason) {
        super(reason);
    }
}
