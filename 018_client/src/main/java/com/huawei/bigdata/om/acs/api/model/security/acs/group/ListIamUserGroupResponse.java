/*
 * A Result that also carries a page of UserGroup objects and a total for IAM listing, bound by
 * JAXB as the list-iam-user-group-response element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A page of user groups for IAM.
 */
@XmlRootElement(name = "list-iam-user-group-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListIamUserGroupResponse extends Result {
    /**
     * Unlike ListUserGroupResponse, this list has no initializer, so it is null unless set, and
     * readers must guard for that.
     */
    private List<UserGroup> userGroups;

    /**
     * Meant as a count apart from the size of the list. Nothing here sets it from the list, and it
     * stays zero unless set.
     */
    private int total;

    public ListIamUserGroupResponse() {
    }

    public List<UserGroup> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<UserGroup> userGroups) {
        this.userGroups = userGroups;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ListIamUserGroupResponse(" + super.toString() + ", userGroups=" + userGroups + ", total=" + total + ")";
    }
}
