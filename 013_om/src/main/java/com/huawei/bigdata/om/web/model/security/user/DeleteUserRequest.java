/*
 * Carries a single user name in a delete request; toString shows it inside brackets and prints
 * null when it was never set.
 */
package com.huawei.bigdata.om.web.model.security.user;

public class DeleteUserRequest {

    private String deleteUserName;

    public String getDeleteUserName() {
        return deleteUserName;
    }

    public void setDeleteUserName(String deleteUserName) {
        this.deleteUserName = deleteUserName;
    }

    @Override
    public String toString() {
        return "DeleteUserRequest [deleteUserName=" + deleteUserName + "]";
    }
}
