package com.huawei.bigdata.om.acs.security.acs.exception;

/**
 * Unchecked, so it can be thrown from methods that declare no throws clause.
 */
public class ControllerOperException extends RuntimeException {
    private static final long serialVersionUID = -846660421494476631L;

    public static final String REGISTER_ERROR_MSG_PREFIX = "Operate controller failed. Cause:";

    /**
     * Instantiates a new controller oper exception.
     *
     * @param msg the msg
     */
    public ControllerOperException(String msg) {
        super(msg);
    }
}
