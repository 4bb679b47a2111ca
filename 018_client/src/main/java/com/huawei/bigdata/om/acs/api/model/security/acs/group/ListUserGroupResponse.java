/*
 * A Result that also holds one page of UserGroup objects and the total count, bound by JAXB as the
 * list-user-group-response element. The constructors let callers build it from a ResultEnum, from
 * a raw code and description, or from a ResultEnum with the page and total at once.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A page of user groups and the total count.
 */
@XmlRootElement(name = "list-user-group-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListUserGroupResponse extends Result {
    /**
     * Starts as an empty list, so an error response built without groups still serializes an empty
     * list rather than null.
     */
    private List<UserGroup> userGroups = new ArrayList<>();

    /**
     * The count across all pages, which can be larger than the size of the list. It stays zero
     * unless it is set.
     */
    private int total;

    public ListUserGroupResponse() {
    }

    /**
     * Takes the code and description from the constant through the parent constructor. The list
     * stays empty and the total stays zero.
     */
    public ListUserGroupResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public ListUserGroupResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    /**
     * Replaces the default empty list with the argument, so passing null leaves the list null.
     */
    public ListUserGroupResponse(ResultEnum resultEnum, List<UserGroup> userGroups, int total) {
        super(resultEnum);
        this.userGroups = userGroups;
        this.total = total;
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
        return "ListUserGroupResponse(" + super.toString() + ", userGroups=" + userGroups + ", total=" + total + ")";
    }
}
