/*
 * Wraps a list of UserGroupRequest entries for groups to add from IAM as the JAXB
 * add-iam-user-group-request element, bound through the field.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * User groups to add from IAM.
 */
@XmlRootElement(name = "add-iam-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class AddIamUserGroupRequest {
    /**
     * This list has no initializer, so it stays null until it is set or unmarshalled. Callers must
     * check for null before they iterate it.
     */
    private List<UserGroupRequest> iamUserGroupList;

    public AddIamUserGroupRequest() {
    }

    public List<UserGroupRequest> getIamUserGroupList() {
        return iamUserGroupList;
    }

    public void setIamUserGroupList(List<UserGroupRequest> iamUserGroupList) {
        this.iamUserGroupList = iamUserGroupList;
    }

    @Override
    public String toString() {
        // The list's own toString is used, so a null list prints as null.
        return "AddIamUserGroupRequest(iamUserGroupList=" + iamUserGroupList + ")";
    }
}
