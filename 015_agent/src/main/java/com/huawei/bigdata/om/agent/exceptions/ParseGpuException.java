package com.huawei.bigdata.om.agent.exceptions;

/**
 * This exception is thrown when parse gpu file fails.
 */
public class ParseGpuException extends RuntimeException
{

    /**
     * Unchecked and message-only; no cause is attached to it.
     */
    public ParseGpuException(String message)
    {
        super(message);
    }

}
