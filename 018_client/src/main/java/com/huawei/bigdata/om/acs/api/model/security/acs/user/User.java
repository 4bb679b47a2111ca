/*
 * Models a user of the account service with names, contact data, groups, roles, source and several
 * status strings, and JAXB binds every field to the user element. It can be built empty, from the
 * core fields, or copied from another user, and clone gives an equivalent copy. Both copy paths
 * give the copy its own group and role lists, so changes to one user's lists never reach the
 * other. LdapUser builds on the copy constructor, and SyncDrUser and ListUserResponse carry User
 * instances.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user of the account service as lists and queries return it.
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements Cloneable {
    private String userName;

    private String userType;

    /**
     * Bound to XML like every other field, so it is written in any marshalled User, but toString
     * leaves it out.
     */
    private String password;

    private String email;

    private String phoneNum;

    private String description;

    /**
     * defaultUser, userLocked and deleteFlag are plain strings whose values this class does not
     * interpret.
     */
    private String defaultUser;

    private String primaryGroup;

    /**
     * groupList and roleList start as empty ArrayLists rather than null, so a new User can take
     * adds at once; setGroupList and setRoleList store the list given, null included, without
     * copying it.
     */
    private List<String> groupList = new ArrayList<>();

    private List<String> roleList = new ArrayList<>();

    private String createTime;

    /**
     * An enum, shared by reference in the copy constructor and in clone, since enum constants are
     * single instances.
     */
    private UserSourceEnum userSource;

    /**
     * A primitive, so it reads false if never set.
     */
    private boolean iamCustomPolicyUser;

    private String passwordPolicy;

    private String userLocked;

    private String descripterEn;

    private String descripterCn;

    private String deleteFlag;

    /**
     * The AD synchronization state ("0" to "3"); only AD users get another than "0", and the
     * console reads it for every user.
     */
    private String synchroStatus = "0";

    public User() {
    }

    /**
     * Sets nine fields; primaryGroup, createTime, passwordPolicy, userLocked, deleteFlag and both
     * descripter fields stay null, the lists stay empty and synchroStatus stays "0".
     */
    public User(String userName, String userType, String password, String email, String phoneNum,
            String description, String defaultUser, UserSourceEnum userSource, boolean iamCustomPolicyUser) {
        this.userName = userName;
        this.userType = userType;
        this.password = password;
        this.email = email;
        this.phoneNum = phoneNum;
        this.description = description;
        this.defaultUser = defaultUser;
        this.userSource = userSource;
        this.iamCustomPolicyUser = iamCustomPolicyUser;
    }

    public User(String userName, String userType, String password, String email, String phoneNum,
            String description, String defaultUser, String primaryGroup, UserSourceEnum userSource,
            boolean iamCustomPolicyUser) {
        // Delegates to the nine-argument constructor so the shared fields are set in one place,
        // then adds primaryGroup.
        this(userName, userType, password, email, phoneNum, description, defaultUser, userSource,
                iamCustomPolicyUser);
        this.primaryGroup = primaryGroup;
    }

    /**
     * A copy of the fields of another user, with lists of its own.
     */
    public User(User other) {
        // A null other fails here with NullPointerException before any field is copied.
        this.userName = other.userName;
        this.userType = other.userType;
        this.password = other.password;
        this.email = other.email;
        this.phoneNum = other.phoneNum;
        this.description = other.description;
        this.defaultUser = other.defaultUser;
        this.primaryGroup = other.primaryGroup;
        // The lists are copied into new ArrayLists, so adding to the copy's groups leaves the
        // source unchanged; a null list stays null, while strings and the enum are shared because
        // they are immutable.
        this.groupList = other.groupList == null ? null : new ArrayList<>(other.groupList);
        this.roleList = other.roleList == null ? null : new ArrayList<>(other.roleList);
        this.createTime = other.createTime;
        this.userSource = other.userSource;
        this.iamCustomPolicyUser = other.iamCustomPolicyUser;
        this.passwordPolicy = other.passwordPolicy;
        this.userLocked = other.userLocked;
        this.descripterEn = other.descripterEn;
        this.descripterCn = other.descripterCn;
        this.deleteFlag = other.deleteFlag;
        // Copied as well, so the copy keeps the source's state, for example "2", rather than
        // falling back to the default "0".
        this.synchroStatus = other.synchroStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }

    public String getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(UserSourceEnum userSource) {
        this.userSource = userSource;
    }

    public boolean isIamCustomPolicyUser() {
        return iamCustomPolicyUser;
    }

    public void setIamCustomPolicyUser(boolean iamCustomPolicyUser) {
        this.iamCustomPolicyUser = iamCustomPolicyUser;
    }

    public String getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(String passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public String getUserLocked() {
        return userLocked;
    }

    public void setUserLocked(String userLocked) {
        this.userLocked = userLocked;
    }

    public String getDescripterEn() {
        return descripterEn;
    }

    public void setDescripterEn(String descripterEn) {
        this.descripterEn = descripterEn;
    }

    public String getDescripterCn() {
        return descripterCn;
    }

    public void setDescripterCn(String descripterCn) {
        this.descripterCn = descripterCn;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getSynchroStatus() {
        return synchroStatus;
    }

    public void setSynchroStatus(String synchroStatus) {
        this.synchroStatus = synchroStatus;
    }

    /**
     * Prints every field except password, so logging a User does not show it.
     */
    @Override
    public String toString() {
        return "User(userName=" + userName + ", userType=" + userType
                + ", email=" + email + ", phoneNum=" + phoneNum + ", description=" + description
                + ", defaultUser=" + defaultUser + ", primaryGroup=" + primaryGroup
                + ", groupList=" + groupList + ", roleList=" + roleList + ", createTime=" + createTime
                + ", userSource=" + userSource + ", iamCustomPolicyUser=" + iamCustomPolicyUser
                + ", passwordPolicy=" + passwordPolicy + ", userLocked=" + userLocked
                + ", descripterEn=" + descripterEn + ", descripterCn=" + descripterCn
                + ", deleteFlag=" + deleteFlag + ", synchroStatus=" + synchroStatus + ")";
    }

    /**
     * Overrides with User as the return type, so callers need no cast.
     */
    @Override
    public User clone() {
        try {
            // Object.clone copies every field by reference, so the next two lines replace the
            // lists; without them the clone and the original would share and change the same
            // groups and roles.
            User copy = (User) super.clone();
            copy.groupList = groupList == null ? null : new ArrayList<>(groupList);
            copy.roleList = roleList == null ? null : new ArrayList<>(roleList);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because User implements Cloneable; the checked exception is wrapped so
            // clone declares none.
            throw new IllegalStateException(e);
        }
    }
}
