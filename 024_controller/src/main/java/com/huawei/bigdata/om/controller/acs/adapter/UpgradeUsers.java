/*
 * Carries the two user lists of an account update, users to delete and users to modify, through
 * plain setters that keep the list passed in and getters that return it.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.controller.model.stack.component.User;

import java.util.List;

/**
 * account update wrapper for users, it contains modify object and deletion object
 */
public class UpgradeUsers {
    private List<User> deletionUsers;
    private List<User> modifyUsers;
    public List<User> getDeletionUsers() {
        return deletionUsers;
    }
    public void setDeletionUsers(List<User> deletionUsers) {
        this.deletionUsers = deletionUsers;
    }
    public List<User> getModifyUsers() {
        return modifyUsers;
    }
    public void setModifyUsers(List<User> modifyUsers) {
        this.modifyUsers = modifyUsers;
    }
    /**
     * The output is labeled "UpgradeAccountWrapper" rather than with the class name, and a list
     * never set prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UpgradeAccountWrapper [deletionUsers=");
        builder.append(deletionUsers);
        builder.append(", modifyUsers=");
        builder.append(modifyUsers);
        builder.append(']');
        return builder.toString();
    }
    
}
