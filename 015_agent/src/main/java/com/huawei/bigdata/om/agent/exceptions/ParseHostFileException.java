package com.huawei.bigdata.om.agent.exceptions;

/**
 * This exception is thrown when parsing the host file fails.
 */
public class ParseHostFileException extends RuntimeException
{
    /**
     * Unchecked and message-only; no cause is attached to it.
     */
    public ParseHostFileException(String message)
    {
        super(message);
    }
}
