/*
 * Checked exception with one message constructor and a fixed serialization version.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class RoleNumberLimitException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RoleNumberLimitException(String message)
    {
        super(message);
    }

}
