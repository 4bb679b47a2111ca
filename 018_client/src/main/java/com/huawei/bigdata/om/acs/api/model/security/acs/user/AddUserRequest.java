/*
 * Extends User with the fields that only an add request needs: a confirmation password and a flag
 * about groups that do not exist. The constructors pass the user data to User's constructors and
 * leave the two extra fields at their defaults.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to add a user.
 */
@XmlRootElement(name = "add-user-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class AddUserRequest extends User {
    /**
     * Not included in toString, which prints only the User text and ignoreInexistentGroup.
     */
    private String confirmPassword;

    /**
     * False unless set.
     */
    private boolean ignoreInexistentGroup;

    public AddUserRequest() {
    }

    public AddUserRequest(String userName, String userType, String password, String email, String phoneNum,
            String description, String defaultUser, UserSourceEnum userSource, boolean iamCustomPolicyUser) {
        super(userName, userType, password, email, phoneNum, description, defaultUser, userSource, iamCustomPolicyUser);
    }

    /**
     * Copies only what User's copy constructor copies; confirmPassword stays null and the flag
     * stays false.
     */
    public AddUserRequest(User user) {
        super(user);
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public boolean isIgnoreInexistentGroup() {
        return ignoreInexistentGroup;
    }

    public void setIgnoreInexistentGroup(boolean ignoreInexistentGroup) {
        this.ignoreInexistentGroup = ignoreInexistentGroup;
    }

    @Override
    public String toString() {
        return "AddUserRequest(" + super.toString() + ", ignoreInexistentGroup=" + ignoreInexistentGroup + ")";
    }

    /**
     * Narrows the return type through a cast of User's clone and declares no checked exception, so
     * callers need no try block.
     */
    @Override
    public AddUserRequest clone() {
        return (AddUserRequest) super.clone();
    }
}
