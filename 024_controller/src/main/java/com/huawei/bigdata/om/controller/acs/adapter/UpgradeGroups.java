/*
 * Carries the two group lists of an account update, groups to delete and groups to modify, through
 * plain setters that keep the list passed in and getters that return it.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.controller.model.stack.component.Group;

import java.util.List;

/**
 * account update wrapper for groups, it contains modify object and deletion object
 */
public class UpgradeGroups {
    private List<Group> deletionGroups;
    private List<Group> modifyGroups;
    public List<Group> getDeletionGroups() {
        return deletionGroups;
    }
    public void setDeletionGroups(List<Group> deletionGroups) {
        this.deletionGroups = deletionGroups;
    }
    public List<Group> getModifyGroups() {
        return modifyGroups;
    }
    public void setModifyGroups(List<Group> modifyGroups) {
        this.modifyGroups = modifyGroups;
    }
    /**
     * Both fields start null, so a list never set prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UpgradeGroups [deletionGroups=");
        builder.append(deletionGroups);
        builder.append(", modifyGroups=");
        builder.append(modifyGroups);
        builder.append(']');
        return builder.toString();
    }

}
