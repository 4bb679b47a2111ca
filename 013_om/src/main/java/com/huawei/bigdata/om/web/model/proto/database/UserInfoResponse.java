/*
 * Wraps the list of UserInfo entries for a service; the list is null until set and is stored and
 * returned by reference.
 */
package com.huawei.bigdata.om.web.model.proto.database;

import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import java.util.List;

/**
 * The database users of a service.
 */
public class UserInfoResponse
{
    private List<UserInfo> userList;

    public List<UserInfo> getUserList()
    {
        return userList;
    }

    public void setUserList(List<UserInfo> userList)
    {
        this.userList = userList;
    }
}
