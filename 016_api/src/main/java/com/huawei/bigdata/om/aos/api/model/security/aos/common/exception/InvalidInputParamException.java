/*
 * Checked exception that passes its message straight to Exception and adds no other state.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class InvalidInputParamException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidInputParamException(String msg)
    {
        super(msg);
    }
    
    
}
