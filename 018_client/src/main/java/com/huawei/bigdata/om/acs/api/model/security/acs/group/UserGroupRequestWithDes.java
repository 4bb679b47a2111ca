/*
 * Holds the XML form of one user group with a map of descriptions, alongside the single groupDesc
 * string. Its fields match those of UserGroupRequest, minus userName and the group change lists.
 * JAXB reads and writes the fields directly. The class has no validation, and no method here
 * replaces a null value with a default.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user group of an upgrade with its descriptions per language.
 */
@XmlRootElement(name = "user-group-request-with-des")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserGroupRequestWithDes {
    private String groupName;

    private String groupDesc;

    /**
     * The code only stores this map; it checks neither keys nor values, and it may be null.
     */
    private Map<String, String> desc;

    /**
     * Unlike UserGroupRequest, roleList and userList start as null, so readers must check for null
     * before iterating.
     */
    private List<String> roleList;

    private List<String> userList;

    private String source;

    private String serviceName;

    /**
     * Starts with the same origin as UserGroupRequest, but a setter can store null and nothing
     * here restores the default.
     */
    private GroupSourceEnum groupSource = GroupSourceEnum.MRS_MANAGER_GROUP;

    private boolean iamCustomPolicyGroup;

    public UserGroupRequestWithDes() {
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

    public Map<String, String> getDesc() {
        return desc;
    }

    public void setDesc(Map<String, String> desc) {
        this.desc = desc;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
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

    @Override
    public String toString() {
        // The output includes the whole desc map next to groupDesc.
        return "UserGroupRequestWithDes(groupName=" + groupName + ", groupDesc=" + groupDesc
                + ", desc=" + desc + ", roleList=" + roleList + ", userList=" + userList
                + ", source=" + source + ", serviceName=" + serviceName + ", groupSource=" + groupSource
                + ", iamCustomPolicyGroup=" + iamCustomPolicyGroup + ")";
    }
}
