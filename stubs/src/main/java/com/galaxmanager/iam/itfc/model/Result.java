package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK (identity and access management of the manager): the outcome of an
 * IAM call, its result code (as text and as a number), its description and its value.
 */
public class Result<T> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String resultCode = "0";

    private int intResultCode;

    private String resultDesc;

    private T value;

    private String total;

    public String getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public int getIntResultCode()
    {
        return intResultCode;
    }

    public void setIntResultCode(int intResultCode)
    {
        this.intResultCode = intResultCode;
    }

    public String getResultDesc()
    {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc)
    {
        this.resultDesc = resultDesc;
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }

    public String getTotal()
    {
        return total;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }
}
