/*
 * Wraps the list of SyncDrUserGroup entries sent to the disaster-recovery peer, bound by JAXB as
 * the sync-dr-user-group-request element.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The user groups to synchronize to the disaster-recovery peer.
 */
@XmlRootElement(name = "sync-dr-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUserGroupRequest {
    /**
     * Starts empty, so a request with nothing to synchronize still holds a list. The setter can
     * replace it with null.
     */
    private List<SyncDrUserGroup> userGroups = new ArrayList<SyncDrUserGroup>();

    public List<SyncDrUserGroup> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(List<SyncDrUserGroup> userGroups) {
        this.userGroups = userGroups;
    }
}
