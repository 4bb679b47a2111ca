/*
 * Extends AddUserRequest with a map of descriptions. Its copy constructor fills the User fields
 * through the parent chain and then copies the remaining fields itself.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user of an upgrade with its descriptions per language.
 */
@XmlRootElement(name = "add-user-request-with-des")
@XmlAccessorType(XmlAccessType.FIELD)
public class AddUserRequestWithDes extends AddUserRequest {
    private Map<String, String> desc;

    public AddUserRequestWithDes() {
    }

    /**
     * AddUserRequest(User) copies only User fields, so the two add-request fields are copied by
     * hand. The desc map is shared by reference, not copied.
     */
    public AddUserRequestWithDes(AddUserRequestWithDes other) {
        super(other);
        setConfirmPassword(other.getConfirmPassword());
        setIgnoreInexistentGroup(other.isIgnoreInexistentGroup());
        this.desc = other.desc;
    }

    public Map<String, String> getDesc() {
        return desc;
    }

    public void setDesc(Map<String, String> desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Nests the parent text, so the output shows the User fields, then ignoreInexistentGroup,
        // then desc.
        return "AddUserRequestWithDes(" + super.toString() + ", desc=" + desc + ")";
    }
}
