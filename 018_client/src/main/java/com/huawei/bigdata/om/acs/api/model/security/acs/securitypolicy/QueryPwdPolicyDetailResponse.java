/*
 * Extends Result with the time a user's password expires, kept as a String. The no-arg constructor
 * serves JAXB. The status-only constructors leave the time null, and the last constructor sets the
 * status and the time together.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * When the password of a user expires.
 */
@XmlRootElement(name = "query-pwd-policy-detail-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryPwdPolicyDetailResponse extends Result {
    /**
     * Stored as text; this class enforces no date format or time zone.
     */
    private String passwordExpiredTime;

    public QueryPwdPolicyDetailResponse() {
    }

    public QueryPwdPolicyDetailResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public QueryPwdPolicyDetailResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    /**
     * Use this constructor for a success that carries the time; the other constructors need a
     * later setter call.
     */
    public QueryPwdPolicyDetailResponse(ResultEnum resultEnum, String passwordExpiredTime) {
        super(resultEnum);
        this.passwordExpiredTime = passwordExpiredTime;
    }

    public String getPasswordExpiredTime() {
        return passwordExpiredTime;
    }

    public void setPasswordExpiredTime(String passwordExpiredTime) {
        this.passwordExpiredTime = passwordExpiredTime;
    }

    @Override
    public String toString() {
        // Wraps Result's own text, so the status comes first and the expiry time last.
        return "QueryPwdPolicyDetailResponse(" + super.toString()
                + ", passwordExpiredTime=" + passwordExpiredTime + ")";
    }
}
