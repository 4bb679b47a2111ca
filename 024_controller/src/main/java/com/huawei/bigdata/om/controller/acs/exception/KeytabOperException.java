/*
 * Unchecked exception the keytab handlers throw; its prefix constant starts messages about failed
 * keytab generation or task submission.
 */
package com.huawei.bigdata.om.controller.acs.exception;

public class KeytabOperException extends RuntimeException {

    private static final long serialVersionUID = -846660421494476631L;

    public static final String KEYTAB_ERROR_MSG_PREFIX = "Generating keytab failed. Cause:";

    public KeytabOperException(String msg) {
        super(msg);
    }
}
