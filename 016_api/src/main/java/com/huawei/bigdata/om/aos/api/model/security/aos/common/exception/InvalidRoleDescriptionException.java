/*
 * Checked exception with a message-only constructor, so no cause can be attached through it.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class InvalidRoleDescriptionException extends Exception
{
    
    private static final long serialVersionUID = 1L;

    public InvalidRoleDescriptionException(String message)
    {
        super(message);
    }

}
