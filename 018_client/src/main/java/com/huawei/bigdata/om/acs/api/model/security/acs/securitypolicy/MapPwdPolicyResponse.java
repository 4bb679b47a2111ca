/*
 * Extends Result with a map from user name to password policy name. The map is null until set, and
 * the class prints through Result's toString.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The password policy name of each asked user, by user name.
 */
@XmlRootElement(name = "map-pwd-policy-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class MapPwdPolicyResponse extends Result {
    /**
     * The code stores whatever map it is given, without copying or checking it.
     */
    private Map<String, String> passwordPolicyMap;

    public Map<String, String> getPasswordPolicyMap() {
        return passwordPolicyMap;
    }

    public void setPasswordPolicyMap(Map<String, String> passwordPolicyMap) {
        this.passwordPolicyMap = passwordPolicyMap;
    }
}
