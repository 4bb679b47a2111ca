/*
 * Holds a return code, an error code and an error description, and carries no JAXB annotations of
 * its own. A fresh instance reads as success, with both codes 0 and an empty description, until a
 * setter changes them.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

/**
 * Base of the tenant service responses: a return code, 0 on success, and an error code.
 */
public class Response
{
    private int returnCode = 0;

    private int errorCode = 0;

    private String errorDescription = "";

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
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
