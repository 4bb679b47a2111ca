/*
 * Message-only checked exception; any method that throws it must list it in its throws clause.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class InvalidRoleNameException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidRoleNameException(String message)
    {
        super(message);
    }
}
