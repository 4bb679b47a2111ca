package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user to synchronize to the disaster-recovery peer, with the operation (free text) to apply.
 */
@XmlRootElement(name = "sync-dr-user")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUser {
    private User user;

    private String operationType;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
