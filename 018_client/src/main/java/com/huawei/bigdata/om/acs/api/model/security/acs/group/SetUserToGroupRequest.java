/*
 * Names one user together with the group names to add it to and to remove it from, plus details of
 * a group such as description, source, service and IAM policy flag. JAXB binds it as the
 * set-user-to-group-request element through its fields. Both name lists start empty, so a caller
 * can fill only one side.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to add a user to groups and remove it from others.
 */
@XmlRootElement(name = "set-user-to-group-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetUserToGroupRequest {
    private String userName;

    private String groupName;

    private String groupDesc;

    /**
     * A free String, while groupSource below is typed. The two are stored apart and are not kept
     * in step.
     */
    private String source;

    private String serviceName;

    /**
     * Null by default here, unlike UserGroup, which starts its own as MRS_MANAGER_GROUP.
     */
    private GroupSourceEnum groupSource;

    /**
     * A boolean, so it is false unless it is set.
     */
    private boolean iamCustomPolicyGroup;

    /**
     * Starts empty so that callers can add names through the getter. A name in both this list and
     * the delete list is not rejected here.
     */
    private List<String> addGroupList = new ArrayList<>();

    /**
     * The same rules as the add list: empty at first, returned live by the getter, and replaced
     * wholesale by the setter, which accepts null.
     */
    private List<String> deleteGroupList = new ArrayList<>();

    public SetUserToGroupRequest() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public GroupSourceEnum getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(GroupSourceEnum groupSource) {
        this.groupSource = groupSource;
    }

    public boolean isIamCustomPolicyGroup() {
        return iamCustomPolicyGroup;
    }

    public void setIamCustomPolicyGroup(boolean iamCustomPolicyGroup) {
        this.iamCustomPolicyGroup = iamCustomPolicyGroup;
    }

    public List<String> getAddGroupList() {
        return addGroupList;
    }

    public void setAddGroupList(List<String> addGroupList) {
        this.addGroupList = addGroupList;
    }

    public List<String> getDeleteGroupList() {
        return deleteGroupList;
    }

    public void setDeleteGroupList(List<String> deleteGroupList) {
        this.deleteGroupList = deleteGroupList;
    }

    @Override
    public String toString() {
        // Prints every field, including both name lists.
        return "SetUserToGroupRequest(userName=" + userName + ", groupName=" + groupName
                + ", groupDesc=" + groupDesc + ", source=" + source + ", serviceName=" + serviceName
                + ", groupSource=" + groupSource + ", iamCustomPolicyGroup=" + iamCustomPolicyGroup
                + ", addGroupList=" + addGroupList + ", deleteGroupList=" + deleteGroupList + ")";
    }
}
