/*
 * Pairs one UserGroupRequest with a free-text operation type for synchronizing to the
 * disaster-recovery peer, bound by JAXB as the sync-dr-user-group element. It declares no
 * constructor, so the implicit no-argument one serves unmarshalling.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user group to synchronize to the disaster-recovery peer, with the operation (free text) to apply.
 */
@XmlRootElement(name = "sync-dr-user-group")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUserGroup {
    private UserGroupRequest userGroupRequest;

    /**
     * A plain String with no enum behind it, so any value passes through unchecked. It stays null
     * until it is set.
     */
    private String operationType;

    public UserGroupRequest getUserGroupRequest() {
        return userGroupRequest;
    }

    public void setUserGroupRequest(UserGroupRequest userGroupRequest) {
        this.userGroupRequest = userGroupRequest;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
