/*
 * Carries the outcome of a service call: an int error code, an optional error parameter string and
 * an untyped payload, all serializable as one unit.
 */
package com.zennorex.extern.cep;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String errorParameter = null;
    
    /**
     * Stays -1 until setErrorCode is called.
     */
    private int errorCode = -1;
    
    /**
     * Untyped, so callers must cast getObject to whatever type the producing call stored.
     */
    private Object object = null;
    
    public void setErrorParameter(String errorParameter)
    {
        this.errorParameter = errorParameter;
    }
    
    public String getErrorParameter()
    {
        return errorParameter;
    }
    
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
    
    public void setObject(Object object)
    {
        this.object = object;
    }
    
    public Object getObject()
    {
        return object;
    }
    
    public String toString()
    {
        return "Result [errorCode=" + errorCode + ", errorParameter=" + errorParameter + ", objects=" + object + "]";
    }
}
