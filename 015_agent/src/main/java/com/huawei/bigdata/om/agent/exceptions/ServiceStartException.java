package com.huawei.bigdata.om.agent.exceptions;

/**
 * This exception is thrown when service start fails.
 */
public class ServiceStartException extends Exception
{
    private static final long serialVersionUID = 6043519940425084704L;
      
    /**
     * Checked, so callers must handle it; this form keeps the underlying failure as its cause.
     */
    public ServiceStartException(String message, Throwable e)
    {
        super(message, e);
    }
    
    public ServiceStartException(String message)
    {
        super(message);
    }
}
