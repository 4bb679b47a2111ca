package com.huawei.bigdata.om.common.login.exception;

/**
 * WrongUsernameOrPasswordException for the reason of wrong username or password
 */
public class WrongUsernameOrPasswordException extends Exception {
    private static final long serialVersionUID = 2416107516803428029L;

    /**
     * Checked exception that carries only a reason message, with no cause.
     */
    public WrongUsernameOrPasswordException(String reason) {
        super(reason);
    }

}
