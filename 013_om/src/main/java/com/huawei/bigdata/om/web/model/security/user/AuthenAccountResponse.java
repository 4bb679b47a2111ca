/*
 * Holds the reply fields for an account query. The account list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.model.security.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to the 4A system: action, return code, error text and the accounts.
 */
public class AuthenAccountResponse
{
    private String action;

    /**
     * The return code is kept as text; this class neither defines nor checks its values.
     */
    private String rsp;

    private String errmsg;

    /**
     * Starts as an empty ArrayList, so callers can add to getAccount without calling a setter
     * first. setAccount replaces the list, and passing null makes getAccount return null.
     */
    private List<AuthenAccount> account = new ArrayList<>();

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getRsp()
    {
        return rsp;
    }

    public void setRsp(String rsp)
    {
        this.rsp = rsp;
    }

    public String getErrmsg()
    {
        return errmsg;
    }

    public void setErrmsg(String errmsg)
    {
        this.errmsg = errmsg;
    }

    public List<AuthenAccount> getAccount()
    {
        return account;
    }

    public void setAccount(List<AuthenAccount> account)
    {
        this.account = account;
    }
}
