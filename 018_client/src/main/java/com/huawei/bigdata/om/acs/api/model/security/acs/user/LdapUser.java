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
        // The descriptions per language, split from "en#cn" as BeanUtil reads them from LDAP.
        String[] desList = (user.getDescription() == null ? "" : user.getDescription()).split("#");
        setDescripterEn(desList.length > 0 ? desList[0] : "");
        setDescripterCn(desList.length == 2 ? desList[1] : getDescripterEn());
    }
}
