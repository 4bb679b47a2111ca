package com.huawei.bigdata.om.common.login.exception;

/**
 * InvalidInputParamException for the reason of invalid input param
 */
public class InvalidInputParamException extends Exception {
    private static final long serialVersionUID = 8588959210623796842L;

    /**
     * Checked exception that carries only a reason message, with no cause.
     */
    public InvalidInputParamException(String reason) {
        super(reason);
    }

}
