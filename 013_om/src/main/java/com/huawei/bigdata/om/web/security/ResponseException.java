/*
 * Despite its name, this is a plain bean, not a Throwable. It extends no class and only stores the
 * three values set on it.
 */
package com.huawei.bigdata.om.web.security;

import com.huawei.bigdata.om.controller.api.common.data.State;

/**
 * The JSON body of a request that failed authentication: state, code (401) and the reason.
 */
public class ResponseException
{
    private State state;

    /**
     * Because this is a primitive int, an unset code reads as 0 rather than null.
     */
    private int errorCode;

    private String errorDescription;

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }
}
