/*
 * Returns the group names of a user along with a result from Result; its constructors let a caller
 * give the result as a ResultEnum or as a code and description, with or without the names.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The names of the groups a user belongs to.
 */
@XmlRootElement(name = "list-groups-by-user-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ListGroupsByUserResponse extends Result {
    /**
     * Only the (ResultEnum, List) constructor or the setter fills it; otherwise it is null, so an
     * error response built from a code alone carries no list.
     */
    private List<String> groupNames;

    public ListGroupsByUserResponse() {
    }

    public ListGroupsByUserResponse(ResultEnum resultEnum) {
        super(resultEnum);
    }

    public ListGroupsByUserResponse(int resultCode, String resultDesc) {
        super(resultCode, resultDesc);
    }

    public ListGroupsByUserResponse(ResultEnum resultEnum, List<String> groupNames) {
        super(resultEnum);
        this.groupNames = groupNames;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    @Override
    public String toString() {
        return "ListGroupsByUserResponse(" + super.toString() + ", groupNames=" + groupNames + ")";
    }
}
