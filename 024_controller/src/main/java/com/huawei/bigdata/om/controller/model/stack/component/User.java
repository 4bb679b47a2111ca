package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * user node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userName", "userType", "password", "groupList", "primaryGroup", "roleList",
        "phoneNum", "email", "description", "defaultUser", "userSource", "iamCustomPolicyUser" })
@XmlRootElement(name = "user")
public class User implements Cloneable {
    // propOrder must name every mapped field. A new field has to be added there or marked
    // XmlTransient, or creating the JAXB context fails.
    @XmlElement(required = true)
    protected String userName;

    // This field has no annotation, but FIELD access still maps it as an element. Being a
    // primitive, it reads as 0 when the element is absent, and the same holds for defaultUser.
    protected int userType;

    @XmlElement(required = true)
    protected String password;

    @XmlElement(required = true)
    protected GroupList groupList;

    @XmlElement(required = false)
    protected String primaryGroup;

    @XmlElement(required = true)
    protected RoleList roleList;

    @XmlElement(required = true)
    protected String phoneNum;

    @XmlElement(required = true)
    protected String email;

    @XmlElement(required = true)
    protected String description;

    protected int defaultUser;

    // Stays MRS_MANAGER_USER when the element is absent, because JAXB leaves the value from the
    // initializer in place.
    @XmlElement(required = false)
    protected UserSourceEnum userSource = UserSourceEnum.MRS_MANAGER_USER;

    @XmlElement(required = false)
    protected boolean iamCustomPolicyUser = false;

    // The role and group lists are cloned so the copy can change them without touching the
    // original, and null lists stay null. The other fields are Strings, ints, an enum and a
    // boolean, which the copy shares or holds by value.
    @Override
    public User clone() throws CloneNotSupportedException {
        User newUser = (User) super.clone();

        if (getRoleList() != null) {
            newUser.setRoleList(getRoleList().clone());
        }

        if (getGroupList() != null) {
            newUser.setGroupList(getGroupList().clone());
        }

        return newUser;
    }

    // Returns only the user name, so the password, phone number and email do not appear when the
    // object is printed or logged. Returns null if no name is set.
    @Override
    public String toString() {
        return userName;
    }

    /**
     * get user name
     *
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * set user name
     *
     * @param userName
     *            user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * get user type
     *
     * @return user type
     */
    public int getUserType() {
        return userType;
    }

    /**
     * set user type
     *
     * @param userType
     *            user type
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * get user password
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * set user password
     *
     * @param password
     *            user password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * get group List
     *
     * @return group list
     */
    public GroupList getGroupList() {
        return groupList;
    }

    /**
     * set group list
     *
     * @param groupList
     *            group list
     */
    public void setGroupList(GroupList groupList) {
        this.groupList = groupList;
    }

    /**
     * get primary group
     *
     * @return primary group
     */
    public String getPrimaryGroup() {
        return primaryGroup;
    }

    /**
     * set primary group
     *
     * @param primaryGroup
     *            primary group
     */
    public void setPrimaryGroup(String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    /**
     * get role list
     *
     * @return role list
     */
    public RoleList getRoleList() {
        return roleList;
    }

    /**
     * set role list
     *
     * @param roleList
     *            role list
     */
    public void setRoleList(RoleList roleList) {
        this.roleList = roleList;
    }

    /**
     * get phone number
     *
     * @return phone number
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * set phone number
     *
     * @param phoneNum
     *            phone number
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * get e-mail
     *
     * @return e-mail
     */
    public String getEmail() {
        return email;
    }

    /**
     * set e-mail
     *
     * @param email
     *            e-mail
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * get description
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * set description
     *
     * @param description
     *            description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get default user
     *
     * @return default user
     */
    public int getDefaultUser() {
        return defaultUser;
    }

    /**
     * set default user
     *
     * @param defaultUser
     *            default user
     */
    public void setDefaultUser(int defaultUser) {
        this.defaultUser = defaultUser;
    }

    /**
     * get user source
     *
     * @return User source
     */
    public UserSourceEnum getUserSource() {
        return userSource;
    }

    /**
     * set user source
     *
     * @param userSource
     *            User source
     */
    public void setUserSource(UserSourceEnum userSource) {
        this.userSource = userSource;
    }

    /**
     * get is or not iam custom policy user
     *
     * @return is or not iam custom policy user
     */
    public boolean isIamCustomPolicyUser() {
        return iamCustomPolicyUser;
    }

    /**
     * set is or not iam custom policy user
     *
     * @param iamCustomPolicyUser
     *            is or not iam custom policy user
     */
    public void setIamCustomPolicyUser(boolean iamCustomPolicyUser) {
        this.iamCustomPolicyUser = iamCustomPolicyUser;
    }

}
