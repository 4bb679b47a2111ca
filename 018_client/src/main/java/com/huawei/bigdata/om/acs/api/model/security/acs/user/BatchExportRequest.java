/*
 * Carries the XML form of a request to export user groups. It holds group, user and role name
 * lists, a save path and a format, all null until set and none of them checked here.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to export user groups.
 */
@XmlRootElement(name = "batch-export-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchExportRequest {
    private List<String> groupList;

    private String savePath;

    /**
     * Stored as given; this class does not restrict which formats are allowed.
     */
    private String format;

    /**
     * userList and roleList are set only through their setters and are not part of toString.
     */
    private List<String> userList;

    private List<String> roleList;

    public BatchExportRequest() {
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String toString() {
        // Prints only groupList and savePath; format, userList and roleList are left out.
        return "BatchExportRequest(groupList=" + groupList + ", savePath=" + savePath + ")";
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }
}
