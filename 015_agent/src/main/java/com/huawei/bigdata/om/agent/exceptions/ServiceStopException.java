package com.huawei.bigdata.om.agent.exceptions;

/**
 * This exception is thrown when service stop fails.
 */
public class ServiceStopException extends Exception
{
    /**
     * Checked and declares no constructors, so only the default one, with no message, exists.
     */
    private static final long serialVersionUID = 4978463663579813779L;
}
