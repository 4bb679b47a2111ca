package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: whether a user may run one operation ("0" allowed).
 */
public class AuthorizeResultBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String opId;

    private String result;

    public String getOpId()
    {
        return opId;
    }

    public void setOpId(String opId)
    {
        this.opId = opId;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
