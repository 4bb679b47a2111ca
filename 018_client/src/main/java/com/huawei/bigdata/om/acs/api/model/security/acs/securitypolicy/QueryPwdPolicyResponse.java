/*
 * Extends Result with a single PasswordPolicy, which is marshalled as a nested element. The
 * constructors mirror those of the other policy responses: only the last one sets the policy, and
 * the others leave it null.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A password policy.
 */
@XmlRootElement(name = "query-pwd-policy-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryPwdPolicyResponse extends Result {
    private PasswordPolicy passwordPolicy;

    public QueryPwdPolicyResponse() {
    }

    public QueryPwdPolicyResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public QueryPwdPolicyResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    /**
     * Stores the caller's policy object itself, so later changes to that object show in this
     * response.
     */
    public QueryPwdPolicyResponse(ResultEnum resultEnum, PasswordPolicy passwordPolicy) {
        super(resultEnum);
        this.passwordPolicy = passwordPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(PasswordPolicy passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    @Override
    public String toString() {
        // The nested text comes from PasswordPolicy.toString, which leaves out the policy name.
        return "QueryPwdPolicyResponse(" + super.toString() + ", passwordPolicy=" + passwordPolicy + ")";
    }
}
