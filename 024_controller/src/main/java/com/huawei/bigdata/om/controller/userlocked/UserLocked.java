package com.huawei.bigdata.om.controller.userlocked;

/**
 * A row of the user lock table: the user and its lock flag (USER_NAME, USER_LOCKED), filled by
 * column name.
 */
public class UserLocked {

    private String userName;

    private String userLocked;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLocked() {
        return userLocked;
    }

    public void setUserLocked(String userLocked) {
        this.userLocked = userLocked;
    }
}
