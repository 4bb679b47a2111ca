/*
 * Mutable bean for one user group: name, gid number held as a string, description, member names
 * and role names. The strings start empty and the lists start empty. toString lists every field
 * and passes the result through StringHelper.replaceBlank.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class UserGroup {

    private String groupName = "";

    private String gidNumber = "";

    private String groupDesc = "";

    /**
     * The capacity of 10 only sizes the backing array. The list starts empty and grows past 10
     * entries as needed.
     */
    private List<String> members = new ArrayList<String>(10);

    private List<String> roleList = new ArrayList<String>(10);

    public UserGroup()
    {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserGroup [groupName=");
        sb.append(groupName);
        sb.append(", gidNumber=");
        sb.append(gidNumber);
        sb.append(", groupDesc=");
        sb.append(groupDesc);
        sb.append(", members=");
        sb.append(members);
        sb.append(", roleList=");
        sb.append(roleList);
        sb.append("]");
        // The assembled text goes through StringHelper.replaceBlank before it is returned. Callers
        // get that helper's output, not the raw builder text.
        return StringHelper.replaceBlank(sb.toString());
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGidNumber() {
        return gidNumber;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setGidNumber(String gidNumber)
    {
        this.gidNumber = gidNumber;
    }

    public void setGroupDesc(String groupDesc)
    {
        this.groupDesc = groupDesc;
    }

    /**
     * Stores the caller's list itself, so edits to it afterwards change this group's members. Null
     * replaces the empty default.
     */
    public void setMembers(List<String> members)
    {
        this.members = members;
    }

    public void setRoleList(List<String> roleList)
    {
        this.roleList = roleList;
    }

}
