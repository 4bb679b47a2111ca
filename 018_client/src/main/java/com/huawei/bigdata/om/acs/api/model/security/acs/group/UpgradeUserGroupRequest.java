/*
 * Carries the user groups before and after an upgrade of the account data, each split into
 * installed and not-installed lists, together with the step to perform. JAXB binds it field by
 * field as the upgrade-user-group-request element. Nothing here compares the old and new lists, so
 * the service derives any added, changed or removed groups from them.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * User groups before and after an upgrade.
 */
@XmlRootElement(name = "upgrade-user-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradeUserGroupRequest {
    /**
     * The old and new lists pair up as before-and-after views. All four lists have no initializer
     * and stay null until they are set or unmarshalled.
     */
    private List<UserGroupRequestWithDes> oldUserGroups;

    private List<UserGroupRequestWithDes> newUserGroups;

    /**
     * Kept apart from the installed old groups, so a group should appear in only one of the two
     * old lists. Nothing here enforces that.
     */
    private List<UserGroupRequestWithDes> oldNotInstUserGroups;

    private List<UserGroupRequestWithDes> newNotInstUserGroups;

    /**
     * Names the step as UPGRADE, ROLLBACK or COMMIT from UpgradeEnum. It is null until it is set,
     * and nothing ties it to which lists are filled.
     */
    private UpgradeEnum type;

    public UpgradeUserGroupRequest() {
    }

    public List<UserGroupRequestWithDes> getOldUserGroups() {
        return oldUserGroups;
    }

    public void setOldUserGroups(List<UserGroupRequestWithDes> oldUserGroups) {
        this.oldUserGroups = oldUserGroups;
    }

    public List<UserGroupRequestWithDes> getNewUserGroups() {
        return newUserGroups;
    }

    public void setNewUserGroups(List<UserGroupRequestWithDes> newUserGroups) {
        this.newUserGroups = newUserGroups;
    }

    public List<UserGroupRequestWithDes> getOldNotInstUserGroups() {
        return oldNotInstUserGroups;
    }

    public void setOldNotInstUserGroups(List<UserGroupRequestWithDes> oldNotInstUserGroups) {
        this.oldNotInstUserGroups = oldNotInstUserGroups;
    }

    public List<UserGroupRequestWithDes> getNewNotInstUserGroups() {
        return newNotInstUserGroups;
    }

    public void setNewNotInstUserGroups(List<UserGroupRequestWithDes> newNotInstUserGroups) {
        this.newNotInstUserGroups = newNotInstUserGroups;
    }

    public UpgradeEnum getType() {
        return type;
    }

    public void setType(UpgradeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // All four lists and the type are printed, so with large lists this text can get long.
        return "UpgradeUserGroupRequest(oldUserGroups=" + oldUserGroups + ", newUserGroups=" + newUserGroups
                + ", oldNotInstUserGroups=" + oldNotInstUserGroups
                + ", newNotInstUserGroups=" + newNotInstUserGroups + ", type=" + type + ")";
    }
}
