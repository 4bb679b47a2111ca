package com.galaxmanager.iam.itfc.model.response;

import com.galaxmanager.iam.itfc.model.Result;
import com.galaxmanager.iam.itfc.model.SecurityPolicyBean;

/**
 * Stand-in for the IAM SDK: the password and lock policy in force.
 */
public class SecurityPolicyResponse extends Result<SecurityPolicyBean>
{

}
