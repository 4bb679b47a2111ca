/*
 * Binds a <user> element holding a name, type, password, group and role lists, primary group,
 * contact details, description and a default-user flag, written in the fixed propOrder sequence.
 * It is a plain data holder with getters and setters. clone copies the role and group lists
 * through their own clone(), so the copy can be edited apart from the source, and toString shows
 * only the user name.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userName", "userType", "password", "groupList", "primaryGroup", "roleList",
        "phoneNum", "email", "description", "defaultUser" })
@XmlRootElement(name = "user")
public class User implements Cloneable
{

    // Required element; it is also the value toString returns.
    @XmlElement(required = true)
    protected String userName;
    
    // An int with no XmlElement annotation; under field access it still binds to a userType
    // element and reads 0 when that element is absent.
    protected int userType;

    @XmlElement(required = true)
    protected String password;

    // Copied by GroupList's own clone() in clone(), so that type must support cloning.
    @XmlElement(required = true)
    protected GroupList groupList;
    
    // Optional, unlike the group list; null when the element is absent.
    @XmlElement(required = false)
    protected String primaryGroup;

    // Copied through RoleList.clone, which gives the copy a separate list of cloned UserRole
    // objects.
    @XmlElement(required = true)
    protected RoleList roleList;

    @XmlElement(required = true)
    protected String phoneNum;

    @XmlElement(required = true)
    protected String email;

    @XmlElement(required = true)
    protected String description;

    // An int flag bound like userType; 0 when the element is absent.
    protected int defaultUser;

    /**
     * 获取属性userName的值
     *
     * 
     * @return
     *     userName的值
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置属性userName的值
     *
     * 
     * @param value
     *     允许的对象是
     *     {@link String }
     *     
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * 获取属性userType的值
     *
     * 
     * @return
     *     userType的值
     */
    public int getUserType() {
        return userType;
    }

    /**
     * 设置属性userType的值
     *
     * 
     * @param value 要设置的userType
     *     
     */
    public void setUserType(int value)
    {
        this.userType = value;
    }

    /**
     * 获取属性password的值
     *
     * 
     * @return
     *     password的值
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置属性password的值
     *
     * 
     * @param value
     *     允许的对象是
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * 获取属性groupList的值
     *
     * 
     * @return
     *     groupList的值
     */
    public GroupList getGroupList() {
        return groupList;
    }

    /**
     * 设置属性groupList的值
     *
     * 
     * @param value 要设置的groupList
     *     
     */
    public void setGroupList(GroupList value) {
        this.groupList = value;
    }
    
    /**
     * 获取属性primaryGroup的值
     *
     * 
     * @return
     *     primaryGroup的值
     */
    public String getPrimaryGroup() {
        return primaryGroup;
    }

    /**
     * 设置属性primaryGroup的值
     *
     * 
     * @param primaryGroup 要设置的primaryGroup
     *     
     */
    public void setPrimaryGroup(String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    /**
     * 获取属性roleList的值
     *
     * 
     * @return
     *     roleList的值
     */
    public RoleList getRoleList() {
        return roleList;
    }

    /**
     * 设置属性roleList的值
     *
     * 
     * @param value 要设置的roleList
     *     
     */
    public void setRoleList(RoleList value) {
        this.roleList = value;
    }

    /**
     * 获取属性phoneNum的值
     *
     * 
     * @return
     *     phoneNum的值
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * 设置属性phoneNum的值
     *
     * 
     * @param value 要设置的phoneNum
     *     
     */
    public void setPhoneNum(String value) {
        this.phoneNum = value;
    }

    /**
     * 获取属性email的值
     *
     * 
     * @return
     *     email的值
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置属性email的值
     *
     * 
     * @param value 要设置的email
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * 获取属性description的值
     *
     * 
     * @return
     *     description的值
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置属性description的值
     *
     * 
     * @param value 要设置的description
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * 获取属性defaultUser的值
     *
     * 
     * @return
     *     defaultUser的值
     */
    public int getDefaultUser() {
        return defaultUser;
    }

    /**
     * 设置属性defaultUser的值
     *
     * 
     * @param value 要设置的defaultUser
     *     
     */
    public void setDefaultUser(int value) {
        this.defaultUser = value;
    }
    @Override
    public User clone() throws CloneNotSupportedException
    {
        // super.clone() copies the ints and the String references, which is enough since Strings
        // cannot change. It does share the RoleList and GroupList objects, so those are replaced
        // below.
        User newUser = (User) super.clone();
        RoleList roleList = null;
        // A null list is kept null in the copy rather than replaced with an empty one, and the
        // group list follows the same rule.
        if(getRoleList() != null)
        {
            roleList = getRoleList().clone();
        }

        GroupList groupList = null;
        if(getGroupList() != null)
        {
            groupList = getGroupList().clone();
        }
        newUser.setRoleList(roleList);
        newUser.setGroupList(groupList);
        return newUser;
    }

    @Override
    public String toString()
    {
        // Returns only the user name, null when unset, so printing a User shows no other field,
        // including the password.
        return userName;
    }

}
