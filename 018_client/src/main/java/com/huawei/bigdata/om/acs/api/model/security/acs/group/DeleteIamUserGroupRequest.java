/*
 * Wraps the names of the user groups to delete from IAM, bound by JAXB as the
 * delete-iam-user-group-request element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * User groups to delete from IAM.
 */
@XmlRootElement(name = "delete-iam-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteIamUserGroupRequest {
    /**
     * Plain name strings rather than group objects, since a delete needs only the names. The list
     * is null until it is set or unmarshalled.
     */
    private List<String> deleteIamGroupList;

    public DeleteIamUserGroupRequest() {
    }

    public List<String> getDeleteIamGroupList() {
        return deleteIamGroupList;
    }

    public void setDeleteIamGroupList(List<String> deleteIamGroupList) {
        this.deleteIamGroupList = deleteIamGroupList;
    }

    @Override
    public String toString() {
        return "DeleteIamUserGroupRequest(deleteIamGroupList=" + deleteIamGroupList + ")";
    }
}
