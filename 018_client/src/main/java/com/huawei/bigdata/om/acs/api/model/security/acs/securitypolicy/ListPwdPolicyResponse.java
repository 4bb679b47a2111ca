/*
 * Extends Result with one page of password policies and a total. Nothing here ties total to the
 * size of the list; each is set on its own, and with no toString override the class prints through
 * Result's.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A page of password policies and the total count.
 */
@XmlRootElement(name = "list-pwd-policy-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListPwdPolicyResponse extends Result {
    /**
     * Null until set; a response built with the implicit constructor carries no list.
     */
    private List<PasswordPolicy> passwordPolicyList;

    /**
     * Defaults to 0 when never set.
     */
    private int total;

    public List<PasswordPolicy> getPasswordPolicyList() {
        return passwordPolicyList;
    }

    public void setPasswordPolicyList(List<PasswordPolicy> passwordPolicyList) {
        this.passwordPolicyList = passwordPolicyList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
