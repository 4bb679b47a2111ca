/*
 * Checked exception whose sole constructor forwards a message to Exception.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class RoleNotExistException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RoleNotExistException(String message)
    {
        super(message);
    }
}
