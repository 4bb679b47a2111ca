/*
 * Checked exception holding a message and adding no fields beyond Exception.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class RoleExistException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RoleExistException(String message)
    {
        super(message);
    }

}
