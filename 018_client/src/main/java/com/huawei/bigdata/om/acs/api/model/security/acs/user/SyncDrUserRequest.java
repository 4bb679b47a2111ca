/*
 * Collects SyncDrUser entries, each a user with an operation, to send to the disaster-recovery
 * peer under sync-dr-user-request.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The users to synchronize to the disaster-recovery peer.
 */
@XmlRootElement(name = "sync-dr-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUserRequest {
    /**
     * Starts empty so entries can be added through getUsers without calling the setter; setUsers
     * replaces the list.
     */
    private List<SyncDrUser> users = new ArrayList<SyncDrUser>();

    public List<SyncDrUser> getUsers() {
        return users;
    }

    public void setUsers(List<SyncDrUser> users) {
        this.users = users;
    }
}
