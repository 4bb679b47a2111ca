/*
 * Built either empty and filled through setters, or in one call through the three-argument
 * constructor; neither path checks values, so unset fields read 0 or null.
 */
package com.huawei.bigdata.om.web.model.proto;

/**
 * One failed item of a batch operation: its name, the return code and the error text.
 */
public class OperErrorInfo
{
    private String name;

    /**
     * Any int is accepted; this class defines no set of codes.
     */
    private int retCode;

    private String errorDesc;

     public OperErrorInfo()
    {
    }

    public OperErrorInfo(String name, int retCode, String errorDesc)
    {
        this.name = name;
        this.retCode = retCode;
        this.errorDesc = errorDesc;
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getRetCode()
    {
        return retCode;
    }

    public void setRetCode(int retCode)
    {
        this.retCode = retCode;
    }

    public String getErrorDesc()
    {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc)
    {
        this.errorDesc = errorDesc;
    }
}
