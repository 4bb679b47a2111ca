/*
 * Carries two pairs of AddUserRequestWithDes lists, oldUsers with newUsers and oldNotInstUsers
 * with newNotInstUsers, plus an UpgradeEnum type, bound to upgrade-user-request through its
 * fields. No list is created here, so each one is null until set.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Users before and after an upgrade.
 */
@XmlRootElement(name = "upgrade-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradeUserRequest {
    /**
     * All four lists start null, unlike the lists of User, so a receiver must allow for a list
     * that was never set; old and new lists are kept apart and may differ in size.
     */
    private List<AddUserRequestWithDes> oldUsers;

    private List<AddUserRequestWithDes> newUsers;

    private List<AddUserRequestWithDes> oldNotInstUsers;

    private List<AddUserRequestWithDes> newNotInstUsers;

    /**
     * Null unless set.
     */
    private UpgradeEnum type;

    public UpgradeUserRequest() {
    }

    public List<AddUserRequestWithDes> getOldUsers() {
        return oldUsers;
    }

    public void setOldUsers(List<AddUserRequestWithDes> oldUsers) {
        this.oldUsers = oldUsers;
    }

    public List<AddUserRequestWithDes> getNewUsers() {
        return newUsers;
    }

    public void setNewUsers(List<AddUserRequestWithDes> newUsers) {
        this.newUsers = newUsers;
    }

    public List<AddUserRequestWithDes> getOldNotInstUsers() {
        return oldNotInstUsers;
    }

    public void setOldNotInstUsers(List<AddUserRequestWithDes> oldNotInstUsers) {
        this.oldNotInstUsers = oldNotInstUsers;
    }

    public List<AddUserRequestWithDes> getNewNotInstUsers() {
        return newNotInstUsers;
    }

    public void setNewNotInstUsers(List<AddUserRequestWithDes> newNotInstUsers) {
        this.newNotInstUsers = newNotInstUsers;
    }

    public UpgradeEnum getType() {
        return type;
    }

    public void setType(UpgradeEnum type) {
        this.type = type;
    }

    /**
     * Prints all five fields, each list through its elements' own toString.
     */
    @Override
    public String toString() {
        return "UpgradeUserRequest(oldUsers=" + oldUsers + ", newUsers=" + newUsers
                + ", oldNotInstUsers=" + oldNotInstUsers + ", newNotInstUsers=" + newNotInstUsers
                + ", type=" + type + ")";
    }
}
