package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user as the LDAP store keeps it.
 */
@XmlRootElement(name = "ldap-user")
@XmlAccessorType(XmlAccessType.FIELD)
public class LdapUser extends User {
    public LdapUser() {
    }

    public LdapUser(User user) {
        super(user);
    }
}
