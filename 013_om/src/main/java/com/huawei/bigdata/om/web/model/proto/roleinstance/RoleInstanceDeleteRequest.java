/*
 * Holds instance identifiers along with a user name and password, all stored and returned exactly
 * as given.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.web.model.proto.Request;
import java.util.List;

/**
 * Instances to delete, with the account used on their nodes and the operator's own password.
 */
public class RoleInstanceDeleteRequest extends Request
{
    /**
     * The caller's list is stored rather than copied, so later changes to it are visible through
     * getInstanceIds. Null and empty lists are both accepted.
     */
    private List<String> instanceIds;

    private String userName;

    private String password;

    public List<String> getInstanceIds()
    {
        return instanceIds;
    }

    public void setInstanceIds(List<String> instanceIds)
    {
        this.instanceIds = instanceIds;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

}
