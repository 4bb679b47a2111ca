/*
 * Checked exception holding only a message; callers must declare or catch it wherever it is
 * thrown.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common.exception;

public class InnerErrorException extends Exception
{
    private static final long serialVersionUID = 4046517047810854242L;
    
    public InnerErrorException(String message)
    {
        super(message);
    }
    
    
}
