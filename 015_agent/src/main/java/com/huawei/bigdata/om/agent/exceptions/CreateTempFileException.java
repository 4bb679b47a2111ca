package com.huawei.bigdata.om.agent.exceptions;

/**
 * This exception is thrown when temp file creation/copy fails.
 */
public class CreateTempFileException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it; it carries only a message.
     */
    public CreateTempFileException(String message)
    {
        super(message);
    }
}
