/*
 * Checked exception carrying just a message string, with no cause or extra fields.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class LoadRoleFailedException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public LoadRoleFailedException(String message)
    {
        super(message);
    }

    
}
