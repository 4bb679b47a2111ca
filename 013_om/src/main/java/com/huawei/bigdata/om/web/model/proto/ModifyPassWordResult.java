package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;

/**
 * The account service's answer to a password change.
 */
public class ModifyPassWordResult
{
    private Result result;

    public Result getResult()
    {
        return result;
    }

    public void setResult(Result result)
    {
        this.result = result;
    }
}
