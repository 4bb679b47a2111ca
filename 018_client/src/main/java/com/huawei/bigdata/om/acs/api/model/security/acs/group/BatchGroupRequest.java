/*
 * Wraps the list of UserGroup objects sent in one batch-add request, bound by JAXB through the
 * field as the batch-group-request element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * User groups to add in one batch.
 */
@XmlRootElement(name = "batch-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchGroupRequest {
    /**
     * This list is null until it is set or unmarshalled, so an empty batch and a missing list look
     * different to the receiver.
     */
    private List<UserGroup> groups;

    public BatchGroupRequest() {
    }

    public List<UserGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<UserGroup> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return "BatchGroupRequest(groups=" + groups + ")";
    }
}
