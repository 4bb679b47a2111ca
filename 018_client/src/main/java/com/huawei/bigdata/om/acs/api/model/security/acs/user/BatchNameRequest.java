package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of user group names for a batch operation.
 */
@XmlRootElement(name = "batch-name-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchNameRequest {
    private List<String> groupList;

    public BatchNameRequest() {
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        return "BatchNameRequest(groupList=" + groupList + ")";
    }
}
