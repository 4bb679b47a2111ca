/*
 * Checked exception carrying only a reason message; it adds no fields of its own.
 */
package com.huawei.bigdata.om.common.login.exception;

public class FirstTimeAccessException extends Exception {
    private static final long serialVersionUID = -6753690202162465982L;

    public FirstTimeAccessException(String reason) {
        super(reason);
    }
}
