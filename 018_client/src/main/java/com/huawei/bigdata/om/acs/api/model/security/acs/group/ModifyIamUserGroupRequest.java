/*
 * Wraps the UserGroupRequest entries of groups to modify from IAM, bound by JAXB as the
 * modify-iam-user-group-request element. It mirrors AddIamUserGroupRequest, differing only in the
 * element and field names.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * User groups to modify from IAM.
 */
@XmlRootElement(name = "modify-iam-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModifyIamUserGroupRequest {
    /**
     * Null until it is set or unmarshalled, with no empty default.
     */
    private List<UserGroupRequest> modifyIamUserGroupList;

    public ModifyIamUserGroupRequest() {
    }

    public List<UserGroupRequest> getModifyIamUserGroupList() {
        return modifyIamUserGroupList;
    }

    public void setModifyIamUserGroupList(List<UserGroupRequest> modifyIamUserGroupList) {
        this.modifyIamUserGroupList = modifyIamUserGroupList;
    }

    @Override
    public String toString() {
        return "ModifyIamUserGroupRequest(modifyIamUserGroupList=" + modifyIamUserGroupList + ")";
    }
}
