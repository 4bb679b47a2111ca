package com.galaxmanager.iam.server;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;
import com.galaxmanager.iam.itfc.model.response.SecurityPolicyResponse;
import com.galaxmanager.iam.itfc.service.safetypolicy.ISafetyPolicy;

/**
 * Stand-in for the IAM server's password and lock policy. Only the administrator role may change
 * it; each value must be a number and the minimum length may not exceed the maximum.
 */
public class SafetyPolicyService implements ISafetyPolicy
{
    @Override
    public SecurityPolicyResponse getSecurityPolicy(String loginUserId)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            SecurityPolicyResponse response = Results.fill(new SecurityPolicyResponse(), Results.SUCCESS,
                "Operation succeeded.");
            response.setValue(store.policy);
            return response;
        }
    }

    @Override
    public Result modifySecurityPolicy(String loginUserId, SecurityPolicyBean bean)
    {
        IamStore store = IamStore.get();
        synchronized (store)
        {
            if (!UserManagementService.isAdmin(store, loginUserId))
            {
                return Results.of(Results.DENIED, "Permission denied.");
            }
            String[] values = {bean.getPwdMinLen(), bean.getPwdMaxLen(), bean.getPwdHistory(), bean.getPwdValidTime(),
                bean.getPwdPromptDays(), bean.getPwdModDuration(), bean.getPwdFobbidenTime(),
                bean.getLockedErrorPwdTime(), bean.getLockTimePeriod(), bean.getLockedLength()};
            for (String value : values)
            {
                if (value == null || !value.matches("\\d{1,9}"))
                {
                    return Results.of(Results.INVALID, "A policy value is not a number.");
                }
            }
            if (Integer.parseInt(bean.getPwdMinLen()) > Integer.parseInt(bean.getPwdMaxLen()))
            {
                return Results.of(Results.INVALID, "The minimum length exceeds the maximum length.");
            }
            store.policy = bean;
            return Results.ok();
        }
    }
}
