/*
 * Carries a single group name in a delete request; toString shows it inside brackets and prints
 * null when the name was never set.
 */
package com.huawei.bigdata.om.web.model.security.user;

public class DeleteGroupRequest {

    private String deleteGroupName;

    public String getDeleteGroupName() {
        return deleteGroupName;
    }

    public void setDeleteGroupName(String deleteGroupName) {
        this.deleteGroupName = deleteGroupName;
    }

    @Override
    public String toString() {
        return "DeleteGroupRequest [deleteGroupName=" + deleteGroupName + "]";
    }
}
