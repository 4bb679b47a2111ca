/*
 * Maps one row of OM_USER_PRIVILEGE, with JPA using the fields directly: the privilege text of a
 * user, keyed by the user name together with the user type.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * The privilege of a user of the manager.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_USER_PRIVILEGE")
@IdClass(UserPrivilegeInfoKey.class)
public class UserPrivilegeInfo extends BaseEntity<UserPrivilegeInfo> {

    @Id
    @Column(name = "user_name")
    private String userName;

    /**
     * Part of the key, so the same user name under two types gives two separate rows, each with
     * its own privilege.
     */
    @Id
    @Column(name = "user_type")
    private String userType;

    /**
     * The only column outside the key, so an update of an existing user changes just this value.
     */
    @Column(name = "privilege")
    private String privilege;

    @Override
    public Class<UserPrivilegeInfo> getType() {
        return UserPrivilegeInfo.class;
    }

    @Override
    public UserPrivilegeInfoKey getPrimaryKey() {
        // A new key object on each call, in the order name, then type.
        return new UserPrivilegeInfoKey(this.userName, this.userType);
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

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }
}
