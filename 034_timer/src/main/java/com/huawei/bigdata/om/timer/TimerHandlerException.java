/*
 * Checked exception that ITimerHandler.handle declares for a failed timer callback; its four
 * constructors only pass an optional message and cause on to Exception.
 */
package com.huawei.bigdata.om.timer;

/**
 * This Exception is thrown by timer task implementations.
 */
public class TimerHandlerException
    extends Exception
{

    private static final long serialVersionUID = 1L;
    
    public TimerHandlerException()
    {
    }
    
    public TimerHandlerException(String message)
    {
        super(message);
    }
    
    public TimerHandlerException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public TimerHandlerException(Throwable cause)
    {
        super(cause);
    }
}
