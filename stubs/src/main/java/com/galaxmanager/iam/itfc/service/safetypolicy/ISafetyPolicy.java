package com.galaxmanager.iam.itfc.service.safetypolicy;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;
import com.galaxmanager.iam.itfc.model.response.SecurityPolicyResponse;

/**
 * Stand-in for the IAM SDK: the password and lock policy.
 */
public interface ISafetyPolicy
{
    SecurityPolicyResponse getSecurityPolicy(String loginUserId);

    Result modifySecurityPolicy(String loginUserId, SecurityPolicyBean securityPolicyBean);
}
